package com.ixbenix.android.splitify.viewadapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.activities.ActivityViewActivity;
import com.ixbenix.android.splitify.activities.MainActivity;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;

import java.util.List;

/**
 * Lists the activities, then two blank rows at the end.
 */
public class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private List<Activity> mActivities;
    private Context mContext;
    private static final int TYPE_ACTIVITY = 1;
    private static final int TYPE_BLANK = 2;

    private RecyclerView mRecyclerView;

    private MainActivity mainActivity;


    public ActivitiesAdapter(Context context, RecyclerView recyclerView, MainActivity mainActivity, List<Activity> activities){
        mContext = context;
        this.mainActivity = mainActivity;
        mActivities = activities;

    }

    @Override
    public int getItemCount() {
        // Two blank rows follow the activities. For example, 3 activities give 5 items, and
        // positions 3 and 4 are blank.
        return mActivities.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is a blank row.
        if(position < mActivities.size()){
            return TYPE_ACTIVITY;
        }
        else {
            return TYPE_BLANK;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This uses the same test as getItemViewType, so the cast only happens on activity rows.
        // Blank rows have nothing to bind.
        if(position < mActivities.size()) {
            ((ActivityViewHolder)holder).bindActivity(mActivities.get(position));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_ACTIVITY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_card, parent, false);
            ActivityViewHolder viewHolder = new ActivityViewHolder(view, mainActivity);
            return viewHolder;
        }
        else{
            // Every type other than TYPE_ACTIVITY gets an empty holder.
            return SplitifyEmptyViewHolder.newInstance(mContext,mRecyclerView);
        }

    }

    /**
     * Swipe dismissal leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Drag moves leave the list unchanged.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    /**
     * Tapping anywhere in the row opens the view screen for the activity bound last.
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mNameTextView;
        private ImageView mActivityImage;
        private TextView mSecondaryText;
        private TextView mNotificationCountText;

        MainActivity hostActivity;

        private Activity mActivity;

        public ActivityViewHolder(View view,MainActivity activity) {
            super(view);
            view.setOnClickListener(this);
            mNameTextView = (TextView) view.findViewById(R.id.activity_cell_name_text_view);
            mActivityImage = (ImageView) view.findViewById(R.id.nameImageView);
            mSecondaryText = (TextView) view.findViewById(R.id.secondary_text);
            mNotificationCountText = (TextView) view.findViewById(R.id.countText);
            hostActivity = activity;
        }

        public void bindActivity(Activity activity){
            mActivity = activity;
            // A recycled row may still have an image load running for its previous activity.
            // Clearing it first keeps that old image from landing here once the host renders the
            // new one.
            Glide.clear(mActivityImage);
            mNameTextView.setText(mActivity.getName());
            mSecondaryText.setText(activity.activityTypeString());
            // The count appears only when it is positive. INVISIBLE keeps its space, so the row
            // layout does not shift.
            if(mActivity.getUnread_notifications_count() > 0){
                mNotificationCountText.setVisibility(View.VISIBLE);
                mNotificationCountText.setText(""+mActivity.getUnread_notifications_count());
            }
            else{
                mNotificationCountText.setVisibility(View.INVISIBLE);
            }

            // Both branches set the typeface because recycled rows keep the last one set.
            if(!activity.isHasUnreadNotifications()){
                mNameTextView.setTypeface(Typeface.DEFAULT);
            }
            else {
                mNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            hostActivity.renderActivityImage(activity,mActivityImage);
        }



        @Override
        public void onClick(View view) {
            mActivity.getId();
            // mActivity is set by bindActivity, so a click before any bind has no activity to
            // open.
            Intent intent = ActivityViewActivity.activityViewIntent(hostActivity, mActivity.getId());
            hostActivity.startActivity(intent);
        }
    }


}
