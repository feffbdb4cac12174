/*
 * Shows one comment with its owner's name, a relative time and the text, using cell_comments. A
 * placeholder avatar drawn from the owner's name is set first. It is replaced only when the owner
 * has a non-empty avatar url, which SplitifyImageHelper loads with a circle transform.
 * bindComments does not call setmLeftImageUrl, which here only clears Glide work or sets the scale
 * type.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbenix.android.splitify.CircleTransform;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.ActivityComment;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * CommentsViewHolder
 */
public class CommentsViewHolder extends RecyclerView.ViewHolder {
    private ImageView mMemberImage;
    private TextView mComment;
    private TextView mTime;
    private TextView mMemberName;
    Context mContext;

    public CommentsViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mMemberImage = (ImageView) itemView.findViewById(R.id.image_comments);
        mComment = (TextView) itemView.findViewById(R.id.text_comment);
        mTime = (TextView) itemView.findViewById(R.id.text_time);
        mMemberName = (TextView) itemView.findViewById(R.id.text_member_name);
    }

    public static CommentsViewHolder newInstance(
            Context context,
            final ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        layout = R.layout.cell_comments;
        View rootView = inflater.inflate(layout, parent, false);
        CommentsViewHolder commentsViewHolder = new CommentsViewHolder(rootView, context);

        return commentsViewHolder;
    }

    public void bindComments(List<ActivityComment> activityComments, int position) {
        // A null getMessage shows placeholder text. Otherwise the displayed text comes from
        // getActivityComment.
        if (activityComments.get(position).getMessage() == null) {
            mComment.setText("notification goes here");
        } else {
            mComment.setText(activityComments.get(position).getActivityComment());
        }
        mMemberName.setText(activityComments.get(position).getOwner().getFullName());
        // The text drawable is built from mMemberName, so the name has to be set on the line above
        // first.
        mMemberImage.setImageDrawable(SplitifyUtils.getTextDrawableBitmap(mMemberName));

        String date = activityComments.get(position).getCreatedAt();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");//parse server date to phone date
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date finalDate;
        try {
            finalDate = dateFormat.parse(date);
            mTime.setText(SplitifyUtils.formattedDateLastSeen(finalDate));
        } catch (ParseException e) {
            mTime.setText("");
            e.printStackTrace();
            Timber.d("catch: ", e);
        }

        String url = null;
        if (activityComments.get(position).getOwner().getAvatar() != null) {
            url = activityComments.get(position).getOwner().getAvatar().getUrl();
        }
        // An owner with no avatar, or with a null or empty url, keeps the name drawable set above.
        if (url != null && !url.isEmpty()) {
            SplitifyImageHelper.sharedInstance().loadImage(mContext, url, mMemberImage, null, new CircleTransform());
        }
    }

    public void setmLeftImageDrawable(Drawable drawable) {
        mMemberImage.setImageDrawable(drawable);
    }

    /**
     * A null or empty url cancels Glide loads into the view. Any other url only switches to center
     * crop and starts no load.
     */
    public void setmLeftImageUrl(String url) {
        if (url == null || url.isEmpty()) {
            Glide.clear(mMemberImage);
        } else {
            mMemberImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
