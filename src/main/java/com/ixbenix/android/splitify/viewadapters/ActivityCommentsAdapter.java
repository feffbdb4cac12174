/*
 * Shows live Realm results of activity comments in a RecyclerView with three row layouts. The
 * constructor and the setter attach one change listener that turns each Realm change set into
 * range notifications. Because of this, new comments appear once they are written to Realm through
 * addComment, not by being added to the list. getItemViewType picks a row kind, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder hands that holder the whole result list and the
 * position.
 */
package com.ixbenix.android.splitify.viewadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.models.ActivityComment;
import com.ixbenix.android.splitify.models.Notification;
import com.ixbenix.android.splitify.realm.ActivityCommentsRealm;
import com.ixbenix.android.splitify.viewholders.CommentNotificationViewHolder;
import com.ixbenix.android.splitify.viewholders.CommentsSelfViewHolder;
import com.ixbenix.android.splitify.viewholders.CommentsViewHolder;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.util.List;

import timber.log.Timber;

public class ActivityCommentsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The constructor casts its List argument to this type, so any other List fails with
     * ClassCastException; row counts and rows are read from it directly.
     */
    private RealmResults<ActivityComment> mActivityCommentsList;
    /**
     * These row kinds are returned by getItemViewType and mapped to holders in onCreateViewHolder;
     * the viewer's own comments get their own layout.
     */
    public static final int VIEW_TYPE_COMMENT = 1;
    public static final int VIEW_TYPE_NOTIFICATION = 2;
    public static final int VIEW_TYPE_COMMENT_SELF = 3;

    public ActivityCommentsAdapter(Context context, List<ActivityComment> items) {
        mContext = context;
        mActivityCommentsList = (RealmResults<ActivityComment>)items;
        // Realm writes that later change these results reach the adapter through changeListener.
        mActivityCommentsList.addChangeListener(changeListener);
    }

    /**
     * The results can't be added to; the comment is stored, and the change listener shows it.
     */
    public void addComment(ActivityComment comment){
        new ActivityCommentsRealm().storeActivityCommentInRealm(comment);
    }

    /**
     * Turns each Realm change set into RecyclerView range notifications, so only the affected rows
     * rebind and animate.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<ActivityComment>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<ActivityComment>>(){
        @Override
        public void onChange(RealmResults<ActivityComment> ActivityComments, OrderedCollectionChangeSet changeSet) {
            Timber.d("Comments changed");
            // A missing change set has no ranges to apply, so the whole list is redrawn.
            if (changeSet == null) {
                notifyDataSetChanged();
                return;
            }
            Timber.d("Comments changed surely");
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Walking from the last range down keeps each earlier range's start index valid,
            // because removing later rows does not shift earlier ones.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertion indexes refer to the updated list, so they are applied after the removals.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

    @Override
    public int getItemCount() {
        return mActivityCommentsList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A row with a notification type is a comment or some other notification. A comment whose
        // owner id equals its user id is drawn as the viewer's own. A row with no type falls back
        // to the default view type 0, which onCreateViewHolder turns into a notification holder.
        if (mActivityCommentsList.get(position).getNotificationType() != null){
            if (mActivityCommentsList.get(position).getNotificationType().equals(Notification.NotificationType.activity_comment.getValue())) {
                if ( mActivityCommentsList.get(position).getOwner().getId() ==  mActivityCommentsList.get(position).getUser().getId()) {
                    return VIEW_TYPE_COMMENT_SELF;
                } else {
                    return VIEW_TYPE_COMMENT;
                }
            } else {
                return VIEW_TYPE_NOTIFICATION;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder reads its own row from the full list by position; a holder of any other
        // class is left unbound.
        if (holder instanceof CommentsViewHolder) {
            ((CommentsViewHolder)holder).bindComments(mActivityCommentsList, position);
        } else if(holder instanceof CommentNotificationViewHolder) {
            ((CommentNotificationViewHolder)holder).bindComments(mActivityCommentsList, position);
        } else if(holder instanceof CommentsSelfViewHolder) {
            ((CommentsSelfViewHolder)holder).bindComments(mActivityCommentsList, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_COMMENT) {
            return CommentsViewHolder.newInstance(mContext, parent);
        } else if (viewType == VIEW_TYPE_COMMENT_SELF) {
            return CommentsSelfViewHolder.newInstance(mContext, parent);
        }else {
            // This branch handles VIEW_TYPE_NOTIFICATION and the default type 0 alike.
            return CommentNotificationViewHolder.newInstance(mContext, parent);
        }
    }

    public void setmActivityCommentsList(RealmResults<ActivityComment> mActivityCommentsList) {
        // The listener is detached from the old results first, so their changes no longer send
        // notifications with positions from a different list.
        this.mActivityCommentsList.removeChangeListener(changeListener);
        this.mActivityCommentsList = mActivityCommentsList;
        this.mActivityCommentsList.addChangeListener(changeListener);
    }
}
