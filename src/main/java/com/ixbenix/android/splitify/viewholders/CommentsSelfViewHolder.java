/*
 * Shows one comment with its owner's name and avatar, a relative time and the comment text, using
 * cell_comment_self. bindComments runs every step in order. It sets the text, cancels any pending
 * image load, sets the name, draws a placeholder avatar made from that name, and formats the time
 * parsed from the server timestamp. Finally it hands the owner's avatar url to setmLeftImageUrl,
 * which loads it through Glide as a circle.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbenix.android.splitify.GlideCircleTransform;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.ActivityComment;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * activity comments self feed holder
 */
public class CommentsSelfViewHolder extends RecyclerView.ViewHolder {
    private ImageView mMemberImage;
    private TextView mComment;
    private TextView mTime;
    private TextView mMemberName;
    Context mContext;

    public CommentsSelfViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mMemberImage = (ImageView) itemView.findViewById(R.id.image_comments);
        mComment = (TextView) itemView.findViewById(R.id.text_comment);
        mTime = (TextView) itemView.findViewById(R.id.text_time);
        mMemberName = (TextView) itemView.findViewById(R.id.text_member_name);
    }

    public static CommentsSelfViewHolder newInstance(
            Context context,
            final ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        layout = R.layout.cell_comment_self;
        View rootView = inflater.inflate(layout, parent, false);
        CommentsSelfViewHolder commentsSelfViewHolder = new CommentsSelfViewHolder(rootView, context);
        return commentsSelfViewHolder;
    }

    public void bindComments(List<ActivityComment> activityComments, int position) {
        // A null getMessage shows placeholder text. Otherwise the displayed text comes from
        // getActivityComment.
        if (activityComments.get(position).getMessage() == null) {
            mComment.setText("notification goes here");
        } else {
            mComment.setText(activityComments.get(position).getActivityComment());
        }
        // Cancels a pending avatar load from an earlier bind of this recycled view, so it cannot
        // replace the name drawable set just below.
        Glide.clear(mMemberImage);
        mMemberName.setText(activityComments.get(position).getOwner().getFullName());
        // The text drawable is built from mMemberName, so the name must be set on the line above
        // first.
        mMemberImage.setImageDrawable(SplitifyUtils.getTextDrawableBitmap(mMemberName));
        String date = activityComments.get(position).getCreatedAt();
        // The trailing 'Z' is matched as a literal, not read as a zone. Setting UTC on the next
        // line is what makes the parsed time UTC before it is formatted relative to now.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");//parse server date to phone date
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date finalDate = null;
        try {
            finalDate = dateFormat.parse(date);
            mTime.setText(SplitifyUtils.formattedDateLastSeen(finalDate));
        } catch (ParseException e) {
            e.printStackTrace();
            mTime.setText("");
            Timber.d(e, "catch: ");
        }

        String url = null;
        // If the owner has an avatar whose url is null or empty, the method returns and keeps the
        // name drawable. If the owner has no avatar at all, url stays null.
        if (activityComments.get(position).getOwner().getAvatar() != null) {
            url = activityComments.get(position).getOwner().getAvatar().getUrl();
            if (url == null || url.isEmpty()) {
                return;
            }
        }
        // without an avatar this clears the image
        setmLeftImageUrl(url);
    }

    public void setmLeftImageDrawable(Drawable drawable) {
        mMemberImage.setImageDrawable(drawable);
    }

    /**
     * A null or empty url only cancels Glide work on the view. Otherwise the image is
     * center-cropped and cached on disk in both its source and transformed forms. It shows
     * ic_account_circle while loading, then cross-fades into a circular bitmap.
     */
    public void setmLeftImageUrl(String url) {
        if (url == null || url.isEmpty()) {
            Glide.clear(mMemberImage);
        } else {
            mMemberImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext)
                    .load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .crossFade()
                    .into(mMemberImage);
        }
    }
}
