/*
 * Binds a list row on the main screen to one activity. The row shows the activity's name and type,
 * a badge with its unread count, a bold name while it has unread notifications, and an image drawn
 * by MainActivity. The holder is reused across activities through bindActivity. A click opens the
 * view screen for the activity bound last, so bindActivity must run before any click.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.activities.ActivityViewActivity;
import com.ixbenix.android.splitify.activities.MainActivity;
import com.ixbenix.android.splitify.models.Activity;

public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView mNameTextView;
    private Activity mActivity;
    private ImageView mActivityImage;
    private TextView mSecondaryText;
    private TextView mNotificationCountText;
    /**
     * The host screen. It draws the activity image and is the Context used to build and start the
     * intent on click.
     */
    MainActivity mMainActivity;

    public ActivityViewHolder(View itemView, MainActivity mainActivity) {
        super(itemView);
        itemView.setOnClickListener(this);
        mNameTextView = (TextView) itemView.findViewById(R.id.activity_cell_name_text_view);
        mActivityImage = (ImageView) itemView.findViewById(R.id.nameImageView);
        mSecondaryText = (TextView) itemView.findViewById(R.id.secondary_text);
        mNotificationCountText = (TextView) itemView.findViewById(R.id.countText);
        mMainActivity = mainActivity;
    }

    public void bindActivity(Activity activity) {
        mActivity = activity;
        // Cancels any image load still pending for this recycled view, so an image meant for a
        // previously bound activity cannot land here after renderActivityImage starts a new one.
        Glide.clear(mActivityImage);
        mNameTextView.setText(mActivity.getName());
        mSecondaryText.setText(activity.activityTypeString());

        // A count of 0 or less hides the badge. INVISIBLE keeps its space, so the row layout does
        // not shift; a count of 3 shows "3".
        if (mActivity.getUnread_notifications_count() > 0) {
            mNotificationCountText.setVisibility(View.VISIBLE);
            mNotificationCountText.setText(mActivity.getUnread_notifications_count() + "");
        } else {
            mNotificationCountText.setVisibility(View.INVISIBLE);
        }
        // Bold is driven by the has-unread flag, independently of the count checked above.
        if (!activity.isHasUnreadNotifications()) {
            mNameTextView.setTypeface(Typeface.DEFAULT);
        } else {
            mNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        mMainActivity.renderActivityImage(activity, mActivityImage);
    }

    @Override
    public void onClick(View view) {
        mActivity.getId();
        Intent intent = ActivityViewActivity.activityViewIntent(mMainActivity, mActivity.getId());
        mMainActivity.startActivity(intent);
    }
}
