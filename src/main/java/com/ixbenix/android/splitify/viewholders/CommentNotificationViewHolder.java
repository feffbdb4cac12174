/*
 * Shows one comment's message as a notification line in cell_comment_notification. bindComments
 * picks the comment at the given position and falls back to fixed placeholder text when the
 * message is null. It is the only method here that changes what the row displays.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.ActivityComment;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Comment notification view holder
 */
public class CommentNotificationViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout mRelativeLayout;
    private TextView mCommentNotification;
    /**
     * Context that setmLeftImageUrl hands to the Picasso builder.
     */
    Context mContext;

    public CommentNotificationViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mCommentNotification = (TextView) itemView.findViewById(R.id.text_notification);
    }

    public static CommentNotificationViewHolder newInstance(
            Context context,
            final ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        layout = R.layout.cell_comment_notification;
        View rootView = inflater.inflate(layout, parent, false);
        CommentNotificationViewHolder commentNotificationViewHolder = new CommentNotificationViewHolder(rootView, context);
        return commentNotificationViewHolder;
    }

    /**
     * position must be a valid index into activityComments, or List.get throws
     * IndexOutOfBoundsException. No other check is made on the list.
     */
    public void bindComments(List<ActivityComment> activityComments, int position) {
        if (activityComments.get(position).getMessage() == null) {
            mCommentNotification.setText("notification goes here");
        } else {
            mCommentNotification.setText(activityComments.get(position).getMessage());
        }
    }

    public void setmLeftImageDrawable(Drawable drawable) {
    }

    public void setmLeftImageUrl(String url) {
        // A null or empty url does nothing. Otherwise a builder with a 10 * 1024 * 1024 byte (10
        // MiB) memory cache is created and built.
        if (url != null && !url.isEmpty()) {
            Picasso.Builder builder = new Picasso.Builder(mContext);
            builder.memoryCache(new LruCache(10 * 1024 * 1024));
            builder.build();
        }
    }
}
