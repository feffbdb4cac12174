/*
 * Lets a member rename an activity, change its image, view its members, and delete, approve the
 * deletion of, or archive it. onCreate loads the activity from the local realm by the id passed in
 * the intent or saved state. It then wires up the views and sets up the delete buttons from the
 * activity's deleter and admin state. The save menu item validates the cleaned name and sends it
 * to the server. A picked image is compressed to a cache file, uploaded, then set on the activity
 * and posted on the EventBus. The realm store and one API client live from onResume to onPause; a
 * second client lives from onCreate to onDestroy.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.api.SplitifyApi;
import com.ixbenix.android.splitify.events.ImageChangedEvent;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.models.LocalContact;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.LocalContactsRealm;
import com.ixbenix.android.splitify.utils.ImagePicker;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewholders.ActivityMemberAdminViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNameChangeActivity extends SplitifyBaseActivity {

    /**
     * One key serves both as the intent extra read in onCreate and as the saved-state key written
     * in onSaveInstanceState.
     */
    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";
    /**
     * Request code that onActivityResult matches to know the result came from the image picker.
     */
    private static final int REQUEST_IMAGE = 0;
    /**
     * Id of the activity being edited; -1 when the launching intent carried no extra.
     */
    private long mActivityId;

    /**
     * Opened in onResume and closed and nulled in onPause, so any lookup through it, such as
     * refresh(), must run while the screen is resumed.
     */
    private ActivitiesRealm mActivitiesRealm;
    private CurrentUserRealm mCurrentUserRealm;
    private LocalContactsRealm localContactsRealm;

    private Activity mActivity;
    private ImageView mActivityImage;
    private RecyclerView mRecyclerView;
    private TextView mFooterText;
    private EditText mNameEditText;
    private ActivityViewAdapter mAdapter;
    /**
     * Created in onCreate and closed in onDestroy; the delete, approve and archive listeners use
     * it.
     */
    private SplitifyActivityApi mActivityApi;
    /**
     * Created in onResume and closed in onPause; only the rename in updateName goes through it.
     */
    private SplitifyActivityApi mSplitifyActivityApi;
    private TextView mChangeTextButton;
    private Button mEditButton;
    private Button activityTextClearButton;
    /**
     * Lazily set timestamp that keeps currentFileName() stable across the several calls made for
     * one image pick; cleared once that pick is handled so the next pick gets a new name.
     */
    private Date mTempImageDate;

    private TextView mDeleteText;
    private FrameLayout mDeleteButton;

    private TextView mDeleteApprovalText;
    private FrameLayout mDeleteApproveButton;
    Tracker tracker;

    private TextView mArchiveText;
    private FrameLayout mArchiveButton;


    /**
     * Container for the "waiting for approval" state that updateButtonViews shows or hides once a
     * deletion is pending.
     */
    private FrameLayout mWaitDeleteApprovalParent;

    /**
     * Returns true as soon as any sorted member is flagged admin. Unlike getActivityAdminCount and
     * getAdminMember, it also counts admins marked as deleted.
     */
    private boolean doesActivityHaveAdmin() {
        List<ActivityMember> activityMemberList = mActivity.getSortedMembers();
        boolean activityHasAdmins = false;
        for (ActivityMember activityMember : activityMemberList) {
            if (activityMember.isAdmin() == true) {
                activityHasAdmins = true;
                return activityHasAdmins;
            }
        }
        return activityHasAdmins;
    }

    /**
     * Counts admins that are not marked deleted. The result picks the branch in both
     * delete-approval checks: 0, 1, or any larger number.
     */
    private int getActivityAdminCount() {
        List<ActivityMember> activityMemberList = mActivity.getSortedMembers();
        int adminCount = 0;
        for (ActivityMember activityMember : activityMemberList) {
            if (activityMember.isAdmin() && !activityMember.isDeleted()) adminCount++;
        }
        return adminCount;
    }

    /**
     * Returns the first non-deleted admin in sorted-member order, or null when there is none. When
     * getActivityAdminCount() is 1, this is that single admin.
     */
    private ActivityMember getAdminMember() {
        List<ActivityMember> activityMemberList = mActivity.getSortedMembers();
        for (ActivityMember activityMember : activityMemberList) {
            if (activityMember.isAdmin() && !activityMember.isDeleted()) return activityMember;
        }
        return null;
    }

    /**
     * Builds the launch intent; the id passed here is what onCreate looks up in ActivitiesRealm.
     */
    public static Intent newIntent(Context context, long activityId) {
        Intent intent = new Intent(context, ActivityNameChangeActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);

        return intent;
    }

    /**
     * The action bar can be absent, depending on the theme, so the title is only set when it
     * exists.
     */
    private void setToolbarName(String name) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(name);
    }

    /**
     * Chooses which of the delete, approve and waiting controls are shown, and what they do, from
     * the current deleter and admin state. The order matters: the approve check runs after the
     * plain delete check and can make the same button visible again with a different label and
     * listener. Callers off the main thread route through runOnUiThread.
     */
    @UiThread
    private void updateButtonViews() {

        // With no deleter recorded, the shared button starts a deletion; otherwise it is hidden
        // unless the next check turns it into an approve button.
        if (shouldShowDeleteButton()) {
            mDeleteText.setText("Delete this Activity");
            mDeleteButton.setOnClickListener(deleteClickListener);
        } else {
            mDeleteButton.setVisibility(View.GONE);
        }
        if (shouldShowApproveDeleteButton()) {
            mDeleteButton.setVisibility(View.VISIBLE);
            mDeleteText.setText("Approve Deletion");
            mDeleteButton.setOnClickListener(approveDeletionClickListener);
        }

        // A deletion is pending only if the deleter is still a member of the activity.
        if (hasActivityBeenDeleted()) {
            // A non-deleter who can approve sees the approve button, so the waiting panel is
            // hidden; INVISIBLE keeps its layout space.
            if (!isCurrentMemberDeleter() && shouldShowApproveDeleteButton()) {
                mWaitDeleteApprovalParent.setVisibility(View.INVISIBLE);
            } else {
                // Everyone else sees the approval control restyled as a plain, non-clickable
                // "waiting" label.
                mDeleteApproveButton.setBackgroundColor(getResources().getColor(R.color.white));
                mWaitDeleteApprovalParent.setVisibility(View.VISIBLE);
                mDeleteApprovalText.setTextSize(18f);
                mDeleteApprovalText.setText("Waiting for deletion approval");
                mDeleteApprovalText.setTextColor(getResources().getColor(R.color.cell_heading_light_color));
                mDeleteApproveButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Sends the cleaned name only if validate() passes; on failure validate() has already shown
     * the reason. Success closes the screen, and failure keeps it open with a toast so the user
     * can retry.
     */
    private void updateName() {

        if (validate()) {
            showProgressDialog();


            mSplitifyActivityApi.updateActivityName(mActivity, getActivityName(), new SplitifyActivityApi.ActivityUpdateCallback() {
                @Override
                public void onActivityUpdateFailure(Exception exception) {
                    showToast(ActivityNameChangeActivity.this, "Activity name update Failed. Please try again later.");
                    hideProgressDialog();
                }

                @Override
                public void onActivityUpdateSuccess(Activity activity) {
                    hideProgressDialog();
                    finish();
                }
            });
        }
    }

    @Override
    protected void enableHomeUpButton() {

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Name shared by the picker intent, the cache file and the uploaded image name. For example,
     * user id 42 with a stored time of 1700 gives "profile_42_1700". The same name comes back
     * until mTempImageDate is cleared.
     */
    public String currentFileName() {
        if (mTempImageDate == null)
            mTempImageDate = new Date();
        return "profile_" + mCurrentUserRealm.getCurrentUser().getId() + "_" + mTempImageDate.getTime();
    }

    /**
     * Trims the text and collapses each run of whitespace to one space, so "  Trip   to  Rome "
     * becomes "Trip to Rome". validate() checks this cleaned form, not the raw text.
     */
    public String getActivityName() {
        return mNameEditText.getText().toString().trim().replaceAll("\\s+", " ");
    }


    /**
     * True only when a deleter is set and that user still has a member entry in the activity.
     */
    public boolean hasActivityBeenDeleted() {
        if (mActivity.getDeleter() == null) {
            return false;
        }
        return mActivity.getMemberForUserId(mActivity.getDeleter().getId()) != null;
    }

    /**
     * Expects the current user to have a member entry; the result is that member's admin flag.
     */
    public boolean isCurrentMemberAdmin() {
        long currentMemberId = mCurrentUserRealm.getCurrentUser().getId();
        ActivityMember currentMember = mActivity.getMemberForUserId(currentMemberId);
        return currentMember.isAdmin();
    }

    /**
     * Compares member ids, not user ids: the deleter's member entry against the current user's
     * member entry. A missing deleter, or a deleter who is no longer a member, gives false.
     */
    public boolean isCurrentMemberDeleter() {
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        if (mActivity.getDeleter() == null) {
            return false;
        }
        ActivityMember deleter = mActivity.getMemberForUserId(mActivity.getDeleter().getId());
        if (deleter == null) {
            return false;
        }
        ActivityMember currentMember = mActivity.getMemberForUserId(currentUser.getId());
        return currentMember.getId() == deleter.getId();
    }

    /**
     * Handles only a successful return from the picker. Any other result code, or a bitmap that
     * cannot be parsed, falls straight through to super.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent imageReturnedIntent) {
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            Bitmap parsedImage = ImagePicker.getImageFromResult(this, resultCode,
                    imageReturnedIntent, currentFileName());

            if (parsedImage != null) {
                File outputDir = getCacheDir();
                // The image is written under the cache directory in an "attachments" folder,
                // created if needed, and named by currentFileName().
                File outputFile = new File(outputDir, "attachments");

                outputFile.mkdirs();
                File file = new File(outputFile, currentFileName());
                Log.i("ActivityNameChangeAct", "File name " + currentFileName());
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Saved as JPEG at quality 90 before the upload; the same file path is sent to
                    // the server.
                    parsedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    showToast(this, "Error in adding image");
                    e.printStackTrace();
                    mTempImageDate = null;
                    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
                    return;
                }

                // Captured now because mTempImageDate is cleared right after the upload is queued,
                // and a later currentFileName() call would produce a different name.
                final String imageName = currentFileName() + ".jpg";
                showProgressDialog();
                Uri fileUri = Uri.fromFile(file);
                SplitifyApi.sharedInstance().updateActivityImage(this.mActivity, fileUri.getPath(), new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // OkHttp delivers this callback on a background thread, so the JSON is
                        // parsed here and the view work is posted to the UI thread.
                        hideProgressDialog();
                        try {
                            final JSONObject output = new JSONObject(response.body().string());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Expects a response body of the form {"image": {"url":
                                        // ...}}; a missing key throws JSONException, which is
                                        // printed and leaves the current image unchanged.
                                        String imageUrlString = output.getJSONObject("image").get("url").toString();

                                        Image newImage = new Image();
                                        String filename = imageName;
                                        newImage.setName(filename);
                                        newImage.setUrl(imageUrlString);
                                        // The new image is set on the in-memory activity, redrawn,
                                        // and announced through ImageChangedEvent so other
                                        // subscribers can refresh.
                                        mActivity.setImage(newImage);

                                        renderActivityImage(mActivity, mActivityImage);
                                        EventBus.getDefault().post(new ImageChangedEvent(imageUrlString));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Runs as soon as the upload is queued, not when it finishes; the callback relies
                // on the imageName captured above.
                mTempImageDate = null;
            }

        }

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    protected void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_name_change);


        tracker = SplitifyApplication.getInstance().getDefaultTracker();
        mCurrentUserRealm = new CurrentUserRealm();
        localContactsRealm = new LocalContactsRealm();
        mActivityApi = new SplitifyActivityApi(this);
        // A restored instance reads the id from saved state; a fresh one reads the intent extra,
        // with -1 when it is absent.
        mActivityId = savedInstanceState == null ?
                getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1) :
                savedInstanceState.getLong(EXTRA_ACTIVITY_ID);
        // onResume also creates a new ActivitiesRealm, but onCreate runs first and needs a store
        // now to load the activity for the views below.
        if (mActivitiesRealm == null)
            mActivitiesRealm = new ActivitiesRealm();

        mActivity = mActivitiesRealm.findActivityById(mActivityId);

        mNameEditText = (EditText) findViewById(R.id.activity_name_edittext);

        View archiveButtonView = findViewById(R.id.layout_archive);
        mArchiveButton = ((FrameLayout) archiveButtonView.findViewById(R.id.button_container));
        mWaitDeleteApprovalParent = ((FrameLayout) findViewById(R.id.wait_approval_parent));
        activityTextClearButton = (Button) findViewById(R.id.activity_name_clear_button);
        mArchiveText = ((TextView) archiveButtonView.findViewById(R.id.button_text_view));
        mArchiveText.setText("Archive this Activity");
        mArchiveButton.setBackgroundColor(getResources().getColor(R.color.splitify_blue));
        mArchiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(ActivityNameChangeActivity.this, "archive");
            }
        });

        // The archive confirmation flow is installed here, on the same button as the listener
        // above.
        mArchiveButton.setOnClickListener(archiveClickListener);

        View approveDeleteButtonView = findViewById(R.id.layout_delete_approval);
        mDeleteApproveButton = ((FrameLayout) approveDeleteButtonView.findViewById(R.id.button_container));
        mDeleteApprovalText = ((TextView) approveDeleteButtonView.findViewById(R.id.button_text_view));

        View deleteButtonView = findViewById(R.id.layout_delete);
        mDeleteButton = ((FrameLayout) deleteButtonView.findViewById(R.id.button_container));
        mDeleteText = ((TextView) deleteButtonView.findViewById(R.id.button_text_view));
        mFooterText = (TextView) findViewById(R.id.footer_text);
        mRecyclerView = ((RecyclerView) findViewById(R.id.activity_recycler_view));
        mAdapter = new ActivityViewAdapter();
        // Nested scrolling is turned off for the member list.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(this));

        mActivityImage = (ImageView) findViewById(R.id.image_profile);
        mChangeTextButton = (TextView) findViewById(R.id.text_button_change);
        mEditButton = (Button) findViewById(R.id.activity_name_edit_button);

        // The name field becomes editable on request: it takes focus, opens the soft keyboard, and
        // swaps the edit button for the clear button.
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameEditText.setFocusable(true);
                mNameEditText.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(mNameEditText, InputMethodManager.SHOW_IMPLICIT);
                mEditButton.setVisibility(View.GONE);
                activityTextClearButton.setVisibility(View.VISIBLE);
            }
        });

        renderActivityImage(mActivity, mActivityImage);

        // Clears any stale cache file with the pending name before launching the picker, whose
        // result is handled in onActivityResult under REQUEST_IMAGE.
        mChangeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File outputDir = getCacheDir();
                File outputFile = new File(outputDir, "activity_image");

                outputFile.mkdirs();
                File file = new File(outputFile, currentFileName());
                if (file.exists()) {
                    file.delete();
                }
                Intent i = ImagePicker.getPickImageIntent(ActivityNameChangeActivity.this, currentFileName());
                startActivityForResult(i, REQUEST_IMAGE);
            }
        });
        // Opens the current image full screen. If that throws a NullPointerException, for example
        // when there is no image object, the tap falls back to the same picker flow as the change
        // button.
        mActivityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = PhotoViewActivity.newIntent(ActivityNameChangeActivity.this, mActivity.getImage().getUrl());
                    startActivity(intent);
                } catch (NullPointerException e) {
                    File outputDir = getCacheDir();
                    File outputFile = new File(outputDir, "activity_image");

                    outputFile.mkdirs();
                    File file = new File(outputFile, currentFileName());
                    if (file.exists()) {
                        file.delete();
                    }
                    Intent i = ImagePicker.getPickImageIntent(ActivityNameChangeActivity.this, currentFileName());
                    startActivityForResult(i, REQUEST_IMAGE);
                }
            }
        });

        activityTextClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameEditText.getText().clear();
            }
        });

        // Runs after all button views are looked up, since it reads and updates them.
        updateButtonViews();

        setToolbarName(mActivity.getName());

        // append rather than setText leaves the cursor after the existing name.
        mNameEditText.append(mActivity.getName());
        mFooterText.setText(mActivity.footerMessage());


        enableHomeUpButton();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the resources created in onCreate; mActivitiesRealm is nulled here without a close,
     * since onPause has already closed it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mActivityApi.close();
        mCurrentUserRealm.close();
        mActivityApi = null;
        mActivitiesRealm = null;
        mCurrentUserRealm = null;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Home closes the screen without saving, and the save item starts the validated rename.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_save:
                updateName();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the per-resume store and API client; both are recreated in onResume, so their fields
     * are null while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mActivitiesRealm.close();
        mActivitiesRealm = null;
        mSplitifyActivityApi.close();
        mSplitifyActivityApi = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivitiesRealm = new ActivitiesRealm();
        mSplitifyActivityApi = new SplitifyActivityApi(this);
        // A screen view is sent to Analytics on every resume, not just on the first show.
        tracker.setScreenName("ActivityDetailsScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_ACTIVITY_ID, mActivityId);
    }

    /**
     * Reloads the activity on the handler using mActivityId. If the activity is no longer in the
     * local store, the screen finishes instead of showing stale data.
     */
    public void refresh() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mActivity = mActivitiesRealm.findActivityById(mActivityId);
                if (mActivity == null) {
                    finish();
                    return;
                }
                User deleter = mActivity.getDeleter();
            }
        });
    }


    /**
     * Decides whether the current user may approve a pending deletion. It is false when there is
     * no deleter or the deleter is no longer a member. With 0 live admins, any member except the
     * deleter may approve, unless the activity has a single person. With 1 admin, non-admins
     * approve the admin's deletion, and only that admin approves anyone else's. With 2 or more,
     * any admin other than the deleter may approve.
     */
    public boolean shouldShowApproveDeleteButton() {
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        int numberOfAdmins = getActivityAdminCount();
        if (mActivity.getDeleter() == null) {
            return false;
        }
        ActivityMember deleter = mActivity.getMemberForUserId(mActivity.getDeleter().getId());
        if (deleter == null) {
            return false;
        }
        ActivityMember currentMember = mActivity.getMemberForUserId(currentUser.getId());
        ActivityMember admin = getAdminMember();

        switch (numberOfAdmins) {
            case 0:
                if (mActivity.getDeleter() != null) {
                    if (mActivity.getDeleter().getId() == currentUser.getId() || mActivity.isSolePersonActivity()) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }

            case 1:
                // Both ids are member ids. Example: the admin is member 7 and deleted the
                // activity, so non-admin members get the approve button; if member 9 deleted it,
                // only admin 7 gets it.
                if (deleter.getId() == admin.getId()) {
                    return !currentMember.isAdmin();
                } else {
                    return isCurrentMemberAdmin();
                }

            default:
                if (isCurrentMemberAdmin() && deleter.getId() != currentMember.getId()) {
                    return true;
                } else {
                    return false;
                }
        }
    }

    /**
     * Deletion can only be started while no deleter is recorded.
     */
    public boolean shouldShowDeleteButton() {
        return mActivity.getDeleter() == null;
    }

    /**
     * Mirrors shouldShowApproveDeleteButton except when there are no admins. There it is true only
     * for the deleter of an activity with more than one person, the case where that user must wait
     * for someone else.
     */
    public boolean shouldShowWaitApproveDeleteButton() {
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        int numberOfAdmins = getActivityAdminCount();
        if (mActivity.getDeleter() == null) {
            return false;
        }
        ActivityMember deleter = mActivity.getMemberForUserId(mActivity.getDeleter().getId());
        if (deleter == null) {
            return false;
        }
        ActivityMember currentMember = mActivity.getMemberForUserId(currentUser.getId());
        ActivityMember admin = getAdminMember();

        switch (numberOfAdmins) {
            case 0:
                if (mActivity.getDeleter() != null) {
                    if (mActivity.getDeleter().getId() == currentUser.getId() && !mActivity.isSolePersonActivity()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            case 1:
                if (deleter.getId() == admin.getId()) {
                    return !currentMember.isAdmin();
                } else {
                    return isCurrentMemberAdmin();
                }

            default:
                if (isCurrentMemberAdmin() && deleter.getId() != currentMember.getId()) {
                    return true;
                } else {
                    return false;
                }
        }
    }

    /**
     * Accepts cleaned names of 1 to 25 characters. For example, "" gives the required message and
     * a 26-character name the too-long message, each shown as a toast before returning false.
     */
    public boolean validate() {
        String activityName = getActivityName();
        String warning;

        if (activityName.length() == 0) {
            warning = String.format(getString(R.string.required_format_string), "Activity name");
        } else if (activityName.length() > 25) {
            warning = String.format(getString(R.string.too_long_format_string), "Activity name", 25);
        } else {
            return true;
        }
        showToast(this, warning);
        return false;
    }


    /**
     * Asks for confirmation, then requests deletion. A sole-person activity is removed at once and
     * the screen closes. Otherwise the deletion waits for another member's approval, so the
     * activity is reloaded and the buttons are redrawn to show the pending state.
     */
    final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SplitifyUtils.createAlertDialog(ActivityNameChangeActivity.this, null
                    , "Are you sure you want to delete " + mActivity.getName() + " ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            showProgressDialog();
                            mActivityApi.deleteActivity(mActivity, new SplitifyActivityApi.ActivityDeletedCallback() {
                                @Override
                                public void onActivityDeletionFailure(Exception exception) {
                                    showToast(ActivityNameChangeActivity.this, "Unable to delete Activity. Please try again later");
                                    hideProgressDialog();
                                }

                                @Override
                                public void onActivityDeletionSuccess(Activity activity) {
                                    AnalyticsConstants.updateEvent(tracker, "activities", "activity_deleted");
                                    hideProgressDialog();
                                    if (activity.isSolePersonActivity()) {
                                        showToast(ActivityNameChangeActivity.this, "Activity deleted.");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateButtonViews();
                                            }
                                        });
                                        finish();
                                    } else {
                                        showToast(ActivityNameChangeActivity.this, "Activity deleted. It will be removed once another member approves the deletion.");
                                        refresh();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateButtonViews();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }, null).show();
        }
    };

    /**
     * Asks for confirmation, then approves the pending deletion. Success closes the screen;
     * failure redraws the buttons so they still reflect the unchanged pending state.
     */
    final View.OnClickListener approveDeletionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SplitifyUtils.createAlertDialog(ActivityNameChangeActivity.this, null
                    , "Are you sure you want to approve the deletion of " + mActivity.getName() + " ?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            showProgressDialog();
                            mActivityApi.approveDeleteActivity(mActivity, new SplitifyActivityApi.ActivityDeletionApprovalCallback() {
                                @Override
                                public void onActivityApproveDeletionFailure(Exception exception) {
                                    showToast(ActivityNameChangeActivity.this, "Unable to approve the deletion of Activity. Please try again later");
                                    hideProgressDialog();
                                    updateButtonViews();
                                }

                                @Override
                                public void onActivityApproveDeletionSuccess(Activity activity) {
                                    AnalyticsConstants.updateEvent(tracker, "activities", "activity_delete_approval");
                                    hideProgressDialog();
                                    showToast(ActivityNameChangeActivity.this, "Activity deleted.");
                                    finish();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateButtonViews();
                                        }
                                    });
                                }
                            });
                        }
                    }, null).show();
        }
    };


    /**
     * Warns that an archived activity must be unarchived before its details can be seen again,
     * then archives it and closes the screen on success.
     */
    final View.OnClickListener archiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String message = "Are you sure you want to archive " + mActivity.getName() + " ? \n\n" +
                    " Please note, once you archive an activity, you will need to 'Unarchive' the activity " +
                    "in order to see the details of the activity.";
            SplitifyUtils.createAlertDialog(ActivityNameChangeActivity.this, null
                    , message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            showProgressDialog();
                            mActivityApi.archiveActivity(mActivity, new SplitifyActivityApi.ActivityArchivalCallback() {
                                @Override
                                public void onActivityArchivalFailure(Exception exception) {
                                    showToast(ActivityNameChangeActivity.this, "Unable to archive Activity. Please try again later");
                                    hideProgressDialog();
                                }

                                @Override
                                public void onActivityArchivalSuccess(Activity activity) {
                                    showToast(ActivityNameChangeActivity.this, "Activity archived.");
                                    hideProgressDialog();
                                    finish();
                                }
                            });
                        }
                    }, null).show();
        }
    };


    /**
     * Lists the activity's sorted members with an "admin" tag. It reads mActivity each time, so a
     * reloaded activity shows on the next bind.
     */
    private class ActivityViewAdapter extends RecyclerView.Adapter<ActivityMemberAdminViewHolder> {

        @Override
        public int getItemCount() {
            return mActivity.getSortedMembers().size();
        }

        @Override
        public void onBindViewHolder(ActivityMemberAdminViewHolder holder, int position) {
            holder.mBackground.setBackgroundColor(getResources().getColor(R.color.splitify_white));
            ActivityMember activityMember = mActivity.getSortedMembers().get(position);
            holder.mLeftTextView.setText(activityMember.getUserName());
            // Loads the whole local contact list on each bind. A contact whose id matches the
            // member's user id and has a non-empty local name replaces the server user name.
            List<LocalContact> localContactListFromRealm =
                    localContactsRealm.loadRealmLocalContactsFromRealmCopy();

            for (LocalContact localContact : localContactListFromRealm) {
                String contactId = String.valueOf(localContact.getId());

                if (localContact.getId() == activityMember.getUser().getId() &&
                        localContact.getLocal_name() != null && !localContact.getLocal_name().isEmpty()) {
                    holder.mLeftTextView.setText(localContact.getLocal_name());
                }

            }


            // Both branches set the text, so a recycled holder never keeps an "admin" tag from a
            // previous row.
            if (mActivity.getSortedMembers().get(position).isAdmin()) {
                holder.mRightTextView.setText("admin");
                holder.mRightTextView.setTextColor(getResources().getColor(R.color.splitify_blue));
            } else {
                holder.mRightTextView.setText("");
            }
        }

        @Override
        public ActivityMemberAdminViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ActivityMemberAdminViewHolder.newInstance(ActivityNameChangeActivity.this, parent, mActivity);
        }
    }
}
