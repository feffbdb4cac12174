/*
 * Shows the user's unarchived activities in a RecyclerView and lets the user open, create, archive
 * or delete them. The list in mActivities is reloaded from ActivitiesRealm on view creation, on
 * resume and after an archive or delete. It is also replaced by ActivitiesRefreshedEvent posts
 * that EventBus delivers between onAttach and onDetach. A swipe refresh or onResume asks
 * SplitifyActivityApi for a network load, guarded by mLoading. The adapter always shows one extra
 * blank row after the activities, and setmActivities keeps the RecyclerTouchListener told which
 * row index that is. Four menu buttons start SecondActivityCreationActivity with an activityType
 * from 0 to 3 once a 15-activity limit check passes.
 */
package com.ixbenix.android.splitify.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.CircleTransform;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.ActivityViewActivity;
import com.ixbenix.android.splitify.activities.ArchivedActivitiesActivity;
import com.ixbenix.android.splitify.activities.MainActivity;
import com.ixbenix.android.splitify.activities.SecondActivityCreationActivity;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.events.ActivitiesRefreshedEvent;
import com.ixbenix.android.splitify.events.ImageChangedEvent;
import com.ixbenix.android.splitify.interfaces.ActivityChoiceListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.utils.TextDrawableShape;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The host must be MainActivity, because onCreateView and bindActivity cast getActivity() to it.
 * onCreate builds the Realm and API helpers that onCreateView and onResume use, and onDestroy
 * closes them, so those helpers exist only between the two calls.
 */
public class ActivitiesFragment extends SplitifyBaseFragment {

    /**
     * Request code shared by all four creation buttons; onActivityResult matches on it to show the
     * message returned by the creation screen.
     */
    public static final int REQUEST_CODE_SECOND_ACTIVITY = 102;
    private static final String TAG = "ActivitiesFragment";
    /**
     * Used in dp both as the text size of the letters drawn on the four menu buttons and as the
     * end offset of the swipe-refresh spinner.
     */
    private static final float GESTURE_THRESHOLD_DIP = 24.0f;
    /**
     * Passed to requestPermissions for READ_CONTACTS and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CONTACT = 101;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.fab_add_activity)
    android.support.design.widget.FloatingActionButton mAddNewActivityFab;
    @BindView(R.id.activities_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton groupActivityFab;
    Tracker tracker;
    MainActivity mainActivity;

    /**
     * Handles row click, swipe-to-archive and long-press. It is created in onCreateView, added in
     * onResume and removed in onPause, so it is attached to the RecyclerView at most once.
     */
    RecyclerTouchListener rowTouchListener;
    private ActivityChoiceListener mListener;
    /**
     * The adapter reads this list directly and keeps no copy, so every replacement through
     * setmActivities must be followed by an adapter notification.
     */
    private List<Activity> mActivities;
    private ActivitiesAdapter mActivitiesAdapter;
    private Unbinder unbinder;
    /**
     * True only for the fragment creation that first read the stored setting; it decides whether
     * the create-activity prompt appears in onCreateView.
     */
    private boolean isFirstRun = false;
    private boolean toShowSelfStartTutorial = false;
    private ActivitiesRealm mActivitiesRealm;
    /**
     * Set while a network load is in flight, so repeated swipes or resumes do not start a second
     * one. Every load callback clears it, and so does onActivitiesRefreshedEvent.
     */
    private boolean mLoading;
    private SplitifyActivityApi mSplitifyActivityApi;

    /**
     * Asks for confirmation, then archives through the API while a progress dialog is shown.
     * fromSwipe only picks the analytics label, so swipe archives and long-press archives can be
     * told apart. On failure the list is left as it is and only a toast is shown.
     */
    private void archiveActivity(final Activity activity, final boolean fromSwipe) {
        SplitifyUtils.createAlertDialog(getActivity(),
                null,
                "Are you sure you want to archive  " + activity.getName() + " ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress dialog spans the API call and is hidden in both callbacks.
                        showProgressDialog();
                        mSplitifyActivityApi.archiveActivity(activity, new SplitifyActivityApi.ActivityArchivalCallback() {
                            @Override
                            public void onActivityArchivalSuccess(Activity activity) {

                                AnalyticsConstants.updateEvent(tracker, "activities",
                                        fromSwipe ?
                                                "activity_arvhive_swipe" :
                                                "activity_arvhive_longpress");
                                hideProgressDialog();
                                showToast("Activity archived.");
                                // The item is not removed locally; refresh rereads Realm and then
                                // notifies the adapter.
                                refresh();
                            }

                            @Override
                            public void onActivityArchivalFailure(Exception e) {
                                hideProgressDialog();
                                showToast("Could not archive activity");
                            }
                        });


                    }
                }, null).show();

    }

    private void changeImage(String url) {

    }

    /**
     * Follows the same confirm, progress and API flow as archiveActivity. The success toast
     * depends on isSolePersonActivity: a sole-person activity is reported as deleted, and any
     * other is reported as waiting for another member's approval.
     */
    private void deleteActivity(final Activity activity) {
        SplitifyUtils.createAlertDialog(getActivity(),
                null,
                "Are you sure you want to delete  " + activity.getName() + " ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showProgressDialog();

                        mSplitifyActivityApi.deleteActivity(activity, new SplitifyActivityApi.ActivityDeletedCallback() {
                            @Override
                            public void onActivityDeletionSuccess(Activity deletedActivity) {

                                hideProgressDialog();

                                AnalyticsConstants.updateEvent(tracker, "activities",
                                        "activity_delete_longpress");
                                hideProgressDialog();
                                // List.remove(Object) matches by equals against the instance the
                                // API returned; refresh then replaces the whole list from Realm
                                // anyway.
                                mActivities.remove(deletedActivity);
                                showToast(deletedActivity.isSolePersonActivity() ? "Activity deleted." : "Activity deleted. It will be removed once another member approves the deletion.");
                                refresh();
                            }

                            @Override
                            public void onActivityDeletionFailure(Exception ex) {
                                showToast("Unable to delete Activity. Please try again later");
                                hideProgressDialog();
                            }
                        });


                    }
                }, null).show();
    }

    /**
     * Checks whether another activity may be created, showing an alert when the limit is reached.
     */
    private boolean isValidatedActivityCreation() {
        Timber.d("isValidatedActivityCreation()");
        // Counts only the rows currently in mActivities. With 15 loaded, the check fails and the
        // alert is shown; with 14, a new activity may be started.
        if (mActivities.size() >= 15) {
            showAlertDialog("Only 15 unarchived activities allowed. Please archive some activities before creating new ones.", null, true);
            return false;
        }
        return true;
    }

    private void loadActivities() {
        Timber.d("loadActivities()");
        // Drops the call while a load is already running. Every callback below clears the flag, so
        // a failed load does not block later ones.
        if (mLoading) {
            return;
        }
        mLoading = true;
        mSplitifyActivityApi.loadActivities(new SplitifyActivityApi.ActivitiesLoadedCallback() {
            @Override
            public void onActivitiesLoadSuccess(List<Activity> activities) {
                mLoading = false;
            }

            @Override
            public void onActivitiesLoadError(String message) {
                mLoading = false;
                // Stops the refresh spinner so the user can swipe again.
                onItemsLoadFailed();
                showToast(message);
            }

            @Override
            public void onActivitiesLoadFailure(Exception e) {
                mLoading = false;
                onItemsLoadFailed();
                showToast("Unable to load activities");
            }


        });
    }

    /**
     * Takes no arguments; all state is built in onCreate and onCreateView.
     */
    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }

    private void notifyItemsChanged() {
        Timber.d("notifyItemsChanged()");

        // Posting to the handler makes the adapter notification run after any work already queued
        // on that handler.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                onItemsLoadComplete();
            }
        });
    }

    private void onItemsLoadComplete() {
        Timber.d("onItemsLoadComplete()");

        // The spinner is null-checked, but the adapter call below is not, so mActivitiesAdapter
        // must already exist; onCreateView creates it.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        // Rebinds every row, including the trailing blank one, because the whole list may have
        // been swapped.
        mActivitiesAdapter.notifyDataSetChanged();
    }

    private void onItemsLoadFailed() {
        Timber.d("onItemsLoadFailed()");

        // Unlike notifyItemsChanged and refresh, this path checks the handler for null before
        // posting.
        final Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Rereads activities from Realm on the handler, then posts notifyItemsChanged. The list swap
     * and the adapter notification therefore run as two queued steps, in that order.
     */
    private void refresh() {
        Timber.d("refresh()");

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // setmActivities also moves the unclickable blank-row index to the new size.
                setmActivities(mActivitiesRealm.loadActivitiesFromRealm());
                notifyItemsChanged();
            }
        });

    }


    /**
     * shows a tap target prompt for the group activity button
     */

    private void showGroupCreationActivityPrompt() {
        // Points at the group button; the listener clears isFirstRun when the prompt reports state
        // 6.
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(groupActivityFab)
                .setPrimaryText("Tap to create a group activity")
                .setSecondaryText("Tap on the G button to create your first Activity")
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == 6) {
                            isFirstRun = false;

                        }
                    }
                })
                .show();
    }


    /**
     * Draws text into a bitmap sized to fit it. textSize is in dp: with 24 and a density of 2.0,
     * 24 * 2.0 + 0.5 = 48.5, which the cast truncates to 48 px, so the 0.5 makes it round to
     * nearest. The baseline is the negated ascent minus 10 px, so the bitmap leaves 10 px less
     * above the baseline than ascent() reports. If ascent() were -45 and descent() 12, the
     * baseline would be 35 and the height 47. The text must measure wider than zero, because
     * createBitmap rejects a zero width.
     */
    public static Bitmap textAsBitmap(Context context, String text, float textSize, int textColor) {
        Timber.d("textAsbitmap()");

        int textSizeInPx = (int) (textSize * context.getResources().getDisplayMetrics().density + 0.5f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizeInPx);
        paint.setFakeBoldText(true);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -(paint.ascent() + 10.0f); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.0f); // round
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);

        return image;
    }


    /**
     * Below API 23, or when READ_CONTACTS is already granted, this goes straight to
     * performForceSync on the host. Otherwise the sync runs only after onRequestPermissionsResult
     * reports a grant. It is called at the end of onCreateView, so it runs each time the view is
     * created.
     */
    public void askForContactPermission() {
        Timber.d("askForContactPermission()");

        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_CONTACTS)) {
                // Show an explanation to the user; the permission is requested
                // again once the explanation is dismissed.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Contacts access needed");
                // OK has no handler of its own. The request is made in the dismiss listener, which
                // fires for OK, back or an outside tap alike.
                builder.setPositiveButton(android.R.string.ok, null);

                builder.setMessage("please confirm Contacts access");
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Reached only when SDK_INT is at least 23, which the outer check guarantees,
                    // so the M-only annotation holds.
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_CONTACTS}
                                , PERMISSION_REQUEST_CONTACT);
                    }
                });
                builder.show();

            } else {

                // No explanation needed, we can request the permission. The fragment's own request
                // brings the result back to onRequestPermissionsResult below.

                requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSION_REQUEST_CONTACT);
            }
        } else {
            // Reached when the permission is not needed or is already held.
            mainActivity.performForceSync();
        }
    }

    /**
     * EventBus delivers this on the main thread while the fragment is attached. It replaces the
     * list, ends any pending load and notifies the adapter through the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivitiesRefreshedEvent(ActivitiesRefreshedEvent event) {
        Timber.d("onEvent: ActivitiesRefreshedEvent()");
        setmActivities(event.getActivities());
        // Cleared here as well, so a later swipe can start a new load even before the API callback
        // arrives.
        mLoading = false;
        notifyItemsChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult()");

        // On RESULT_OK, the creation screen's activity_message extra is shown. data is read
        // without a null check, so an OK result for this code must carry an Intent.
        if (requestCode == REQUEST_CODE_SECOND_ACTIVITY) {
            if (resultCode == getActivity().RESULT_OK) {
                String message = data.getStringExtra("activity_message");
                showAlertDialog(message, null, true);
            }
        }

        // Notifies the adapter for every request code, including ones this fragment did not start.
        mActivitiesAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Timber.i("Attaching Activities Fragment");
        // Paired with the unregister in onDetach, so both subscriber methods receive events only
        // between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate()");

        // Built before any view exists, because onCreateView reads the list from Realm
        // immediately.
        mActivitiesRealm = new ActivitiesRealm();
        mSplitifyActivityApi = new SplitifyActivityApi(getActivity());
        tracker = SplitifyApplication.getInstance().getDefaultTracker();
        // Reads the stored flag under the fragment's own key and immediately stores false, so only
        // the creation that first reads it can see true.
        isFirstRun = getBooleanSetting("ActivitiesFragment");
        saveBooleanSetting("ActivitiesFragment", false);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities, container, false);
        unbinder = ButterKnife.bind(this, view);
        Timber.d("onCreateView()");

        // The list is set before the adapter is built, because the adapter's counts read
        // mActivities directly. On first creation rowTouchListener is still null, so
        // setmActivities only stores the list.
        setmActivities(mActivitiesRealm.loadActivitiesFromRealm());
        mActivitiesAdapter = new ActivitiesAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mActivitiesAdapter);


        if (getActionBarCompat() != null)
            getActionBarCompat().setTitle("Activities");

        // The cast requires the host to be MainActivity; the reference is used for
        // performForceSync.
        mainActivity = (MainActivity) getActivity();
        FloatingActionButton s = (FloatingActionButton) view.findViewById(R.id.fab_solo_activity);

        FloatingActionButton w = (FloatingActionButton) view.findViewById(R.id.fab_work_activity);
        groupActivityFab = (FloatingActionButton) view.findViewById(R.id.fab_group_activity);

        final FloatingActionButton forumActivityFab = (FloatingActionButton) view.findViewById(R.id.fab_forum_activity);


        final FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        // The dim overlay starts fully transparent. Drawable alpha runs from 0 to 255, so the 180
        // set on expand gives a partial dim.
        frameLayout.getBackground().setAlpha(0);

        final FloatingActionsMenu floatingActionsMenu = view.findViewById(R.id.fab_menu);
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                frameLayout.getBackground().setAlpha(180);
                // While the menu is expanded, any touch on the overlay collapses it and returns
                // true, consuming the touch.
                frameLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        floatingActionsMenu.collapse();
                        return true;
                    }

                });

            }

            @Override
            public void onMenuCollapsed() {

                frameLayout.getBackground().setAlpha(0);
                // Clears the collapse-on-touch listener that was set on expand.
                frameLayout.setOnTouchListener(null);
            }
        });


        // Shown only on the first-run creation, pointing at the main add button.
        if (isFirstRun) {
            new MaterialTapTargetPrompt.Builder(getActivity())
                    .setTarget(mAddNewActivityFab)
                    .setPrimaryText("Create your first Activity")
                    .setSecondaryText("Tap the Plus icon to expand the various activity types")
                    .show();
        }


        // Each of the four buttons runs the same sequence: limit check, start
        // SecondActivityCreationActivity with its activityType under REQUEST_CODE_SECOND_ACTIVITY,
        // then collapse the menu. The types are 1 here, 2 for W, 0 for G and 3 for F, matching the
        // letters renderActivityImage draws for each type.
        s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("FABSolo Onclick()");

                if (isValidatedActivityCreation()) {
                    Intent activityCreationIntent = new Intent(getActivity(), SecondActivityCreationActivity.class);
                    activityCreationIntent.putExtra("activityType", 1);
                    startActivityForResult(activityCreationIntent, REQUEST_CODE_SECOND_ACTIVITY);
                    floatingActionsMenu.collapse();
                }
            }
        });
        w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("FABWork Onclick()");

                if (isValidatedActivityCreation()) {
                    Intent activityCreationIntent = new Intent(getActivity(), SecondActivityCreationActivity.class);
                    activityCreationIntent.putExtra("activityType", 2);
                    startActivityForResult(activityCreationIntent, REQUEST_CODE_SECOND_ACTIVITY);
                    floatingActionsMenu.collapse();
                }
            }
        });
        groupActivityFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("FABGroup Onclick()");

                if (isValidatedActivityCreation()) {

                    Intent activityCreationIntent = new Intent(getActivity(), SecondActivityCreationActivity.class);
                    activityCreationIntent.putExtra("activityType", 0);
                    startActivityForResult(activityCreationIntent, REQUEST_CODE_SECOND_ACTIVITY);
                    floatingActionsMenu.collapse();
                }
            }
        });
        forumActivityFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("FABForum Onclick()");
                if (isValidatedActivityCreation()) {

                    Intent activityCreationIntent = new Intent(getActivity(), SecondActivityCreationActivity.class);
                    activityCreationIntent.putExtra("activityType", 3);
                    startActivityForResult(activityCreationIntent, REQUEST_CODE_SECOND_ACTIVITY);
                    floatingActionsMenu.collapse();
                }
            }
        });


        // The letters are drawn in white at 24 dp and serve as the button icons.
        forumActivityFab.setImageBitmap(textAsBitmap(getContext(), "F", GESTURE_THRESHOLD_DIP, Color.WHITE));
        groupActivityFab.setImageBitmap(textAsBitmap(getContext(), "G", GESTURE_THRESHOLD_DIP, Color.WHITE));
        w.setImageBitmap(textAsBitmap(getContext(), "W", GESTURE_THRESHOLD_DIP, Color.WHITE));
        s.setImageBitmap(textAsBitmap(getContext(), "S", GESTURE_THRESHOLD_DIP, Color.WHITE));

        Button archivedActivitiesButton = (Button) view.findViewById(R.id.archived_activities_button);
        archivedActivitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("ArchivedActivities Onclick()");

                Intent goToArchivedActivitiesIntent = new Intent(getActivity(), ArchivedActivitiesActivity.class);
                startActivity(goToArchivedActivitiesIntent);

            }
        });

        mAddNewActivityFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("fab click");
            }
        });

        // The spinner's end offset is 24 dp converted to pixels; at a density of 2.0,
        // applyDimension gives 48.0, which is cast to 48.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                GESTURE_THRESHOLD_DIP, getResources()
                                        .getDisplayMetrics()));

        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        Timber.d("swipedRefreshed().Onclick()");
                        // A swipe starts the network load. If a load is already running, the guard
                        // in loadActivities ignores the swipe, and onItemsLoadComplete or
                        // onItemsLoadFailed stops the spinner later.
                        loadActivities();

                    }
                });

        // With no cached rows, the spinner is shown at once until a completed or failed load stops
        // it.
        if (mActivities.size() == 0) {
            Timber.i("Activities is zero");
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
        rowTouchListener = new RecyclerTouchListener(getActivity(), recyclerView);
        rowTouchListener.setClickable(new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onRowClicked(int position) {
                // Positions at or past the list size belong to the trailing blank row and are
                // ignored.
                if(position >= mActivities.size())
                    return;
                    try {
                        final Activity activity = mActivities.get(position);
                        Timber.i("Clicked on Notification with Activity Id " + activity.getId());
                        // Opens the detail screen by activity id; any exception while building or
                        // starting the intent is logged and swallowed.
                        Intent userNotificationActivityIntent = ActivityViewActivity.activityViewIntent(getActivity(), activity.getId());
                        startActivity(userNotificationActivityIntent);
                    } catch (Exception e) {
                        Timber.d("catch: ");
                    }

            }

            @Override
            public void onIndependentViewClicked(int independentViewID, int position) {

            }
        }).setSwipeOptionViews(R.id.add)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        try {

                            // A swipe option at the position equal to the item count does nothing.
                            // Any other tap on the add option archives that row's activity with
                            // fromSwipe true. An out-of-range index makes get throw, and the catch
                            // below logs it.
                            if (viewID == R.id.add && position == recyclerView.getAdapter().getItemCount()) {
                            } else if (viewID == R.id.add) {
                                Activity activity = mActivities.get(position);
                                archiveActivity(activity, true);
                            }

                        } catch (Exception e) {
                            Timber.d("catch: ");
                        }
                    }


                })
                .setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(final int position) {
                        // Ignores the blank row, then builds a choice dialog around the activity
                        // captured at this moment.
                        if(position >= mActivities.size())
                            return;
                        final Activity activity = mActivities.get(position);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(true);
                        builder.setTitle("Choose");
                        String[] options = null;
                        DialogInterface.OnClickListener listener = null;
                        // Delete is offered only when no deleter is recorded or the activity has a
                        // single person; otherwise only Archive and Cancel appear. The click index
                        // is the option's position, so with three options, tapping Delete gives 1.
                        // Cancel gives 2, which no case handles, so it just closes the dialog.
                        if (activity.getDeleter() == null || activity.isSolePersonActivity()) {
                            options = new String[]{"Archive", "Delete", "Cancel"};
                            listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            // The activity captured at long-press time is used,
                                            // so a list refresh while the dialog is open does not
                                            // change which activity is acted on.
                                            archiveActivity(activity, false);
                                            break;
                                        case 1:
                                            deleteActivity(activity);
                                            break;
                                    }
                                }
                            };
                        } else {
                            options = new String[]{"Archive", "Cancel"};
                            listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            // Index 0 is Archive; Cancel at index 1 matches no
                                            // case.
                                            archiveActivity(activity, false);
                                            break;

                                    }
                                }
                            };

                        }
                        builder.setItems(options, listener);
                        builder.show();

                    }
                });

        // Marks the row at index size, the blank row, as neither clickable nor swipeable; with 4
        // activities that is row 4. When the list is empty nothing is marked here, and
        // setmActivities does the marking on later updates.
        if (mActivities.size() > 0)
            rowTouchListener.setUnClickableRows(mActivities.size())
                    .setUnSwipeableRows(mActivities.size());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Makes the menu visible again once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    floatingActionsMenu.setVisibility(View.VISIBLE);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so this hides the menu on any positive dy, or on a
                // negative dy only while the menu is shown. A dy of 0 never hides it.
                if (dy > 0 || dy < 0 && floatingActionsMenu.isShown()) {
                    floatingActionsMenu.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Runs the contacts permission flow every time the view is created.
        askForContactPermission();

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        // Releases the ButterKnife bindings and closes the Realm and API helpers created in
        // onCreate; none of them may be used after this.
        unbinder.unbind();
        mActivitiesRealm.close();
        mSplitifyActivityApi.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.i("Detaching Activities Fragment");
        EventBus.getDefault().unregister(this);
    }

    /**
     * An image change only notifies the adapter, so every visible row rebinds and redraws its
     * image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageChangedEvent event) {
        Timber.d("onEvent: itemChangedEvent()");

        mActivitiesAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.i("On Pause");
        // Stops any visible spinner so it is not left running while the fragment is paused.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
        // Paired with the add in onResume, so the listener is never registered twice.
        recyclerView.removeOnItemTouchListener(rowTouchListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Timber.d("onRequestPermissionsResult()");
        switch (requestCode) {
            case PERMISSION_REQUEST_CONTACT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mainActivity.performForceSync();
                } else {
                    showToast("No permission for contacts");
                }

                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");

        // Shows the Realm copy at once, then loadActivities asks the network for fresh data. A
        // screen view is sent to the tracker on every resume.
        setmActivities(mActivitiesRealm.loadActivitiesFromRealm());
        mActivitiesAdapter.notifyDataSetChanged();
        Timber.i("Setting screen name: ActivitiesScreen");
        tracker.setScreenName("ActivitiesScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        recyclerView.addOnItemTouchListener(rowTouchListener);
        loadActivities();
    }


    /**
     * Replaces the list reference rather than its contents. The touch listener is told the new
     * blank-row index, which equals the new size: going from 3 to 5 activities moves it from row 3
     * to row 5. Once rowTouchListener exists, activities must not be null, because its size is
     * read.
     */
    public void setmActivities(List<Activity> activities) {
        this.mActivities = activities;
        if (rowTouchListener != null) {
            rowTouchListener.setClickable(true);
            rowTouchListener.setUnClickableRows(mActivities.size());
            rowTouchListener.setUnSwipeableRows(mActivities.size());
        }
    }

    /**
     * shows a tap target prompt for the side navigation
     *
     * @param view The navigation button
     */

    public void showSideNavigationPrompt(View view) {
        // The caller supplies the navigation button as the prompt's target.
        MaterialTapTargetPrompt.Builder sideNavigationTapTarget = new MaterialTapTargetPrompt.Builder(getActivity())
                .setPrimaryText("Tap to go to settings, Notifications and profile")
                .setIcon(R.drawable.ic_menu)
                .setAnimationInterpolator(new FastOutSlowInInterpolator());
        sideNavigationTapTarget.setTarget(view);
        sideNavigationTapTarget.show();
    }

    /**
     * Has no list of its own and reads the fragment's mActivities, so it always reflects whatever
     * setmActivities last stored.
     */
    private class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ACTIVITY = 1;
        private static final int TYPE_BLANK = 2;

        @Override
        public int getItemCount() {
            // 3 activities give 4 rows: positions 0 to 2 hold activities and position 3 is the
            // blank row. An empty list still gives 1 row.
            return mActivities.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mActivities.size())
                return TYPE_ACTIVITY;

            return TYPE_BLANK;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both view types share the item_contact_card layout and holder, so the blank row is a
            // card with its name and type text hidden.
            if (position < mActivities.size())
                ((ActivityViewHolder) holder).bindActivity(mActivities.get(position));
            else {
                ActivityViewHolder holder1 = (ActivityViewHolder) holder;
                holder1.mNameTextView.setVisibility(View.INVISIBLE);
                holder1.mSecondaryText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_contact_card, parent, false);
            return new ActivityViewHolder(view);
        }


    }

    /**
     * Holds one card's views and also handles taps on the card itself, opening the detail screen
     * by the bound activity's id.
     */
    private class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mNameTextView;
        private ImageView mActivityImage;
        private TextView mSecondaryText;
        private TextView mNotificationCountText;
        /**
         * Shown instead of mActivityImage when the activity has a non-empty image URL.
         */
        private de.hdodenhof.circleimageview.CircleImageView mImageViewCircular;

        /**
         * The last activity bound, read by onClick.
         */
        private Activity mActivity;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            // The card handles its own taps, in addition to the row listener on the RecyclerView.
            itemView.setOnClickListener(this);

            mNameTextView = (TextView) itemView.findViewById(R.id.activity_cell_name_text_view);
            mActivityImage = (ImageView) itemView.findViewById(R.id.nameImageView);
            mSecondaryText = (TextView) itemView.findViewById(R.id.secondary_text);
            mNotificationCountText = (TextView) itemView.findViewById(R.id.countText);
            mImageViewCircular = (CircleImageView)itemView.findViewById(R.id.nameImageViewCircular);


        }


        /**
         * A non-empty URL is loaded through Picasso with CircleTransform, which requires getUrl()
         * to be non-null whenever an image exists. Otherwise a round letter badge follows
         * activityType: 0 is G, 1 is S, 2 is W, 3 is F. Any other type leaves drawableShape null,
         * so setImageDrawable clears the image.
         */
        private void renderActivityImage(Activity activity, ImageView imageView) {
            if (activity.getImage() != null && !activity.getImage().getUrl().isEmpty()) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.WHITE);
                Picasso.with(getActivity()).load(activity.getImage().getUrl()).transform(new CircleTransform()).into(imageView);
            } else {
                imageView.setBackgroundColor(Color.WHITE);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                TextDrawableShape drawableShape = null;
                switch (activity.getActivityType()) {
                    case 0:
                        drawableShape = TextDrawableShape.builder().buildRound("G", Color.parseColor("#16a802"));
                        break;
                    case 1:
                        drawableShape = TextDrawableShape.builder().buildRound("S", Color.parseColor("#fb006d"));
                        break;
                    case 2:
                        drawableShape = TextDrawableShape.builder().buildRound("W", Color.parseColor("#fd6b07"));
                        break;
                    case 3:
                        drawableShape = TextDrawableShape.builder().buildRound("F", Color.parseColor("#1683fb"));
                        break;


                }
                imageView.setImageDrawable(drawableShape);
            }
        }

        /**
         * The unread count is shown as text only when it is above zero. The name turns bold when
         * isHasUnreadNotifications is true, which is a separate getter from the count. A non-empty
         * image URL selects the circular view and hides the plain one, otherwise the reverse, and
         * MainActivity.renderActivityImageForView draws into the chosen view. A null activity
         * hides the text and plain image views instead.
         */
        public void bindActivity(Activity activity) {
            mActivity = activity;
            if (activity != null) {
                mNameTextView.setText(mActivity.getName());
                mSecondaryText.setText(activity.activityTypeString());

                if (mActivity.getUnread_notifications_count() > 0) {
                    mNotificationCountText.setVisibility(View.VISIBLE);
                    // Appending an empty string turns the int count into its decimal text, so 7
                    // becomes "7".
                    mNotificationCountText.setText(mActivity.getUnread_notifications_count() + "");
                } else {
                    mNotificationCountText.setVisibility(View.INVISIBLE);
                }


                mNameTextView.setTypeface(activity.isHasUnreadNotifications() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                MainActivity mainActivity = (MainActivity) getActivity();
                ImageView imageView;
                if(mActivity.getImage() != null && !mActivity.getImage().getUrl().isEmpty())
                {
                    mActivityImage.setVisibility(View.GONE);
                    mImageViewCircular.setVisibility(View.VISIBLE);
                    imageView = mImageViewCircular;
                }
                else {
                    mActivityImage.setVisibility(View.VISIBLE);
                    mImageViewCircular.setVisibility(View.GONE);
                    imageView = mActivityImage;
                }
                mainActivity.renderActivityImageForView(activity, imageView);

            } else {
                mNameTextView.setVisibility(View.INVISIBLE);
                mSecondaryText.setVisibility(View.INVISIBLE);
                mNotificationCountText.setVisibility(View.INVISIBLE);
                mActivityImage.setVisibility(View.INVISIBLE);

            }

        }

        @Override
        public void onClick(View view) {
            // Nothing happens until an activity has been bound to this card.
            if (mActivity != null) {
                Timber.i("Clicked on Activity with Activity Id " + mActivity.getId());
                Intent activityViewIntent = ActivityViewActivity.activityViewIntent(getActivity(), mActivity.getId());
                startActivity(activityViewIntent);
            }
        }
    }
}
