/*
 * Shows the comments of one activity, whose id comes from the hosting activity's intent, polls the
 * server for more while the screen is resumed, and posts new comments. onCreate opens the Realm
 * stores and the API client. onCreateView binds an adapter directly to the Realm query results and
 * sets the user's avatar. onResume starts a self-rescheduling poll that calls loadMoreComments,
 * and onPause stops it. A loading flag keeps the poll and post paths from sending overlapping
 * requests, and successful loads only notify the adapter and may scroll to the bottom.
 */
package com.ixbenix.android.splitify.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.GlideCircleTransform;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.models.ActivityComment;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.ActivityCommentsRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewadapters.ActivityCommentsAdapter;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.List;

import timber.log.Timber;

public class CommentsFragment extends SplitifyBaseFragment {
    private CurrentUserRealm mCurrentUserRealm;
    private RecyclerView mCommentsRecyclerView;
    ActivityCommentsAdapter commentsAdapter;
    private ActivitiesRealm mActivitiesRealm;
    private ActivityCommentsRealm mActivityCommentsRealm;
    EditText commentInput;
    private boolean mCommentsLoading = false;
    private SplitifyMetadataRealm mSplitifyMetadataRealm;
    private SplitifyActivityApi mActivityApi;
    private long mActivityId;
    ImageView userPhotoView;
    int commentsPage = 0;
    RealmResults<ActivityComment> comments;
    boolean hasMoreComments = false;
    /**
     * The delay between polls, 30 × 1000 = 30,000 ms.
     */
    private long UPDATE_INTERVAL = 30 * 1000;
    private long FASTEST_INTERVAL = 20 * 1000;
    /**
     * The latest scroll state from the list's scroll listener; it is used to avoid auto-scrolling
     * while the user drags.
     */
    private int commentScrollState;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment.
     */
    final Handler pollHandler = new Handler();
    // Polls for new comments every UPDATE_INTERVAL while the fragment is resumed
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.d( "doStuffRunnable()");
            hasMoreComments = true;
            loadMoreComments();
            // The runnable reschedules itself, so one post in onResume starts a chain that lasts
            // until onPause removes it.
            pollHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    /**
     * The adapter is built over the RealmResults object itself, so later loads only need
     * notifyDataSetChanged rather than a new adapter.
     */
    private void loadCommentsRealm() {
        Timber.d( "loadCommentsRealm()");
        comments = mActivityCommentsRealm.loadRealmCommentsFromRealmbyActivityId(mActivityId);
        Timber.d( "commentsSize: " + comments.size());
        commentsAdapter = new ActivityCommentsAdapter(getActivity(), comments);
        mCommentsRecyclerView.setAdapter(commentsAdapter);
    }

    private void loadMoreComments() {
        Timber.d( "loadComments()");
        // An archived or deleted activity is no longer stored; its screen is closing.
        if (mCommentsLoading || mActivitiesRealm.findActivityById(mActivityId) == null) {
            return;
        }

        mCommentsLoading = true;
        // The last loaded comment id stored on the activity is passed as the starting point for
        // the request.
        long lastCommentId = mActivitiesRealm.findActivityById(mActivityId).getLastLoadedCommentId();

        Timber.d( "LastComment Id : " + lastCommentId);

        mActivityApi.loadMoreComments(lastCommentId, mActivityId, new SplitifyActivityApi.ActivityCommentsLoadedCallback() {
            @Override
            public void onActivitiyCommentsLoadError(String error) {
                Timber.d( "onActivityCommentsLoadError()");
                // Error and failure only clear the flag, so the next poll retries.
                mCommentsLoading = false;
            }

            @Override
            public void onActivitiyCommentsLoadFailure(Exception exception) {
                Timber.d( "onActivityCommentsLoadFailure()");
                mCommentsLoading = false;
            }

            @Override
            public void onActivitiyCommentsLoadSuccess(final List<ActivityComment> loadedComments, boolean hasMore) {
                Timber.d( "onActivityCommentsLoadSuccess()" + loadedComments.size());
                mCommentsLoading = false;

                hasMoreComments = hasMore;
                // The UI update is switched to the main thread because the callback thread is not
                // guaranteed.
                CommentsFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The adapter is notified before the empty checks, so even an empty result
                        // rebinds the list.
                        mCommentsRecyclerView.getAdapter().notifyDataSetChanged();
                        if (loadedComments == null) {
                            return;
                        } else if (loadedComments.size() == 0) {
                            return;
                        }
                        // Skipped while the user is dragging, so reading older comments is not
                        // interrupted. With 12 items, the target passed is 12.
                        if (commentScrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                            mCommentsRecyclerView.smoothScrollToPosition(mCommentsRecyclerView.getAdapter().getItemCount());
                        }
                    }
                });

            }
        });
    }


    /**
     * Sends the current input text. On success it clears the input and calls loadMoreComments so
     * the new comment is fetched from the server. A failure is only logged and leaves the text in
     * place.
     */
    private void postComment() {
        Timber.d( "postComment()");
        mActivityApi.postComment(mActivityId, commentInput.getText().toString(), new SplitifyActivityApi.ActivityCommentPostedCallback() {
            @Override
            public void onActivityCommentPostFailure(Exception exception) {
                Timber.i( "onActivityCommentPostFailure", exception);
            }

            @Override
            public void onActivityCommentPostSuccess(ActivityComment comment) {
                Timber.d( "onActivityCommentPostSuccess()");
                CommentsFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        commentInput.getText().clear();
                        hasMoreComments = true;
                        loadMoreComments();
                        mCommentsRecyclerView.getAdapter().notifyDataSetChanged();
                        mCommentsRecyclerView.smoothScrollToPosition(mCommentsRecyclerView.getAdapter().getItemCount());
                    }
                });
                // Sent from the callback's thread, after the UI update has been queued.
                AnalyticsConstants.updateEvent(SplitifyApplication.getInstance().getDefaultTracker(), "activities", "messages_sent");
            }
        });
    }


    /**
     * Shows the user's initials first and then loads the avatar URL over them when the user has an
     * avatar.
     */
    private void setCommentsPic() {
        Timber.d("setCommentsPic");
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        String leftImageUrl = null;
        if (currentUser.getAvatar() != null) {
            currentUser.getAvatar().getUrl().toString();
            leftImageUrl = currentUser.getAvatar().getUrl().toString();
        }
        setmLeftImageUrl(leftImageUrl, userPhotoView, currentUser.getFullName());
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.d( "onCreate()");

        mActivityApi = new SplitifyActivityApi(getActivity());
        mActivitiesRealm = new ActivitiesRealm();
        mActivityCommentsRealm = new ActivityCommentsRealm();
        mSplitifyMetadataRealm = new SplitifyMetadataRealm();
        mCurrentUserRealm = new CurrentUserRealm();

        // Falls back to -1 when the intent has no activity id extra.
        mActivityId = getActivity().getIntent().getLongExtra("com.ixbenix.splitify.extra_activity_id", -1);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        Timber.d("onCreateView");
        final View view = inflater.inflate(R.layout.layout_comments, null);

        mCommentsRecyclerView = (RecyclerView) view.findViewById(R.id.right_drawer);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Rows are laid out from the bottom of the view up, so the last comments sit next to the
        // input field.
        llm.setStackFromEnd(true);

        mCommentsRecyclerView.setLayoutManager(llm);
        mCommentsRecyclerView.setHasFixedSize(true);
        mCommentsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                commentScrollState = newState;
            }
        });

        userPhotoView = (ImageView) view.findViewById(R.id.user_comments_photo);
        // The photo view must be looked up before this call, because setCommentsPic draws into it.
        setCommentsPic();

        commentInput = (EditText) view.findViewById(R.id.text_comment);

        ImageButton postComment = (ImageButton) view.findViewById(R.id.button_send_comment);
        postComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d( "EnterButtonOnclick");

                // Only a completely empty input is rejected; whitespace-only text is posted.
                if (commentInput.getText().toString().isEmpty()) {
                    showToast("Please enter a comment");
                } else {
                    postComment();
                }
            }
        });

        // This must run after the RecyclerView is found, because it sets the adapter on it.
        loadCommentsRealm();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the API client is closed here; the Realm stores opened in onCreate are not closed
        // in this fragment.
        mActivityApi.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause");
        // Removing the callback ends the poll chain. Without this, each resume would start another
        // chain alongside the old one.
        pollHandler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
        // The first poll runs at once, then every UPDATE_INTERVAL.
        pollHandler.post(pollRunnable);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("onViewCreated()");

    }

    /**
     * Always sets the initials drawable first. With a non-empty URL, Glide loads the image over it
     * from a disk-cached, circle-cropped source with a placeholder and cross-fade. Otherwise
     * Glide.clear cancels any pending load on the view so it cannot replace the initials.
     */
    public void setmLeftImageUrl(String url, ImageView userPhoto, String fullname) {
        Timber.d( "setmLeftImageUrl()");
        userPhoto.setImageDrawable(SplitifyUtils.getTextDrawableBitmap(fullname));
        if (url != null && !url.isEmpty()) {
            userPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.Builder builder = new Picasso.Builder(getActivity());
            builder.memoryCache(new LruCache(10485760));
            builder.build();
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new GlideCircleTransform(getActivity()))
                    .crossFade()
                    .into(userPhoto);
        } else {
            Glide.clear(userPhoto);
        }
    }

}
