/*
 * Shows one expense of a group activity as a vertical list of prebuilt view holders, and lets the
 * user approve it, delete it, approve its deletion, edit it, browse its images or share it on
 * Facebook. onCreate loads the activity and the expense from the local Realm stores by the ids in
 * the launching intent, builds the rows in populateViewHolders and hands them to an adapter that
 * returns those same holders instead of inflating new ones. Each successful server action and each
 * resume calls refresh, which re-reads both objects, rebuilds the rows and moves the adapter to a
 * new range of view types so the list redraws. Image sharing runs through onActivityResult: a
 * gallery or camera image is written to a cache file and uploaded, and the first returned URL goes
 * into the Facebook share link.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyExpenseApi;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.ExpensePayee;
import com.ixbenix.android.splitify.models.ExpensePayer;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.ImagePicker;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewholders.CategoryButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftOnlyUnClickableViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftRightBottomUnclickableCell;
import com.ixbenix.android.splitify.viewholders.LeftRightUnClickableViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftTextCellWithArrow;
import com.ixbenix.android.splitify.viewholders.MainHeadingViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyCellButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyFooterViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifySectionHeaderViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class ExpenseViewActivity extends SplitifyBaseActivity  {


    private static final String TAG = "ActivityViewActivity";

    /**
     * Analytics tracker taken from the application in onCreate; used for the screen view in
     * onResume and for every expense event.
     */
    Tracker tracker;
    /**
     * The expense on screen, looked up inside mActivity by mExpenseId and replaced on each
     * refresh; null when the id is not found in the activity.
     */
    private Expense mExpense;

    private RecyclerView mRecyclerView;
    private ActivityViewAdapter mAdapter;
    /**
     * Rows in display order; each populateViewHolders call replaces it with a new list, and the
     * adapter reads the field through the enclosing instance, so a rebuild shows up on the next
     * notify.
     */
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;

    /**
     * Read from the intent extra, -1 if absent, and kept so refresh can reload the activity;
     * EmailSettlementViewHolder.setActivityId also writes this field.
     */
    private long mActivityId;
    private Activity mActivity;

    /**
     * Realm-backed store for activities, opened in onCreate and closed in onDestroy together with
     * mCurrentUserRealm.
     */
    private ActivitiesRealm mActivitiesRealm;
    private CurrentUserRealm mCurrentUserRealm;

    /**
     * Client for server-side expense changes; its callbacks hide the progress dialog and trigger
     * refresh. Closed in onDestroy.
     */
    private SplitifyExpenseApi mSplitifyExpenseApi;

    private CategoryButtonViewHolder mCategoryButtonViewHolder;

    /**
     * Category label for the Facebook share analytics event, sent through
     * AnalyticsConstants.updateEvent.
     */
    private static final String TAG_CATEGORY = "ACTIVITY";

    private long mExpenseId;

    /**
     * Intent extra keys written by newIntent and read back in onCreate.
     */
    private static final String EXTRA_ACTIVITY_ID =
            "com.ixbenix.splitify.extra_activity_id";

    private static final String EXTRA_EXPENSE_ID=
            "com.ixbenix.splitify.extra_expense_id";


    /**
     * Request code shared by the gallery pick and the camera capture, so onActivityResult handles
     * both the same way; request 102 is used separately for picking an image already attached to
     * the expense.
     */
    private static final int REQUEST_IMAGE = 0;
    /**
     * Timestamp that makes the temp image file name unique. currentFileName creates it lazily, and
     * it is cleared after a picked image is saved so the next pick gets a new name.
     */
    private Date mTempImageDate;
    /**
     * Cache file paths handed to shareExpense; cleared on each REQUEST_IMAGE result, so only the
     * latest image is uploaded.
     */
    private ArrayList<String> mLocalImagesPath;
    /**
     * Content or file URIs of the same cache files, appended alongside mLocalImagesPath.
     */
    private ArrayList<String> mLocalImagesUri;


    private String buildFacebookShareMessage(Expense expense){
        String users="";
        String heAmIIs="";

        for (ActivityMember member : expense.getActivity().getSortedMembers()){

            if(member.getUser().getId() == getCurrentUser().getId()){
                heAmIIs = "and I am ";
            }else{
                users += member.getUserName() + ", ";
            }
        }
        users+=heAmIIs;

        String message = users;
        message += "enjoying " + expense.getActivity().getName();
        message+= " and managing expenses using Splitify App";
        return message;
    }

    /**
     * Reads the current user from the Realm store on each call instead of caching it.
     */
    private CurrentUser getCurrentUser() {
        return mCurrentUserRealm.getCurrentUser();
    }




    /**
     * Both ids are needed because the expense is looked up inside the activity rather than on its
     * own.
     */
    public static Intent newIntent(Context packageContext, long activityId, long expenseId){
        Intent i = new Intent(packageContext, ExpenseViewActivity.class);
        i.putExtra(EXTRA_ACTIVITY_ID, activityId);
        i.putExtra(EXTRA_EXPENSE_ID, expenseId);
        return i;
    }


    /**
     * Sends an analytics event in the "expenses" category, using the given string as the action.
     */
    private void updateEpenseEvent(String event){
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("expenses")
                .setAction(event)
                .build());
    }



    /**
     * Returns "temp_image_expense_<expenseId>_<millis>". Repeated calls return the same name until
     * mTempImageDate is cleared, which lets the picker intent, the stale-file delete and
     * onActivityResult all refer to one file. mExpense must be non-null.
     */
    public String currentFileName(){
        if (mTempImageDate == null) mTempImageDate = new Date();
        return "temp_image_expense_" + mExpense.getId() + "_" + mTempImageDate.getTime();
    }

    /**
     * Returns without touching the list when the activity, its currency or the expense is missing,
     * so the previous rows stay (or the list stays null before the first build, which makes the
     * item count 0). Row order: activity heading, category heading for solo activities, bill
     * amount, optional approve button, payers, participants, note, images, share button, footer,
     * optional delete and deletion-approval buttons, and a closing empty row.
     */
    void populateViewHolders() {
        if(mActivity == null || mActivity.getCurrency()==null || mExpense == null) return;
        mViewHolders = new ArrayList<RecyclerView.ViewHolder>();
                mViewHolders.add(MainHeadingViewHolder.newInstance(this, mRecyclerView,
                    !mActivity.isSoloActivity() , mActivity.getName()));

        if(mActivity.isSoloActivity()){
            mViewHolders.add(MainHeadingViewHolder.newInstance(this, mRecyclerView,
                    mExpense.getCategory()+" category" ));
         }

        // The expense's deleted flag is passed to every value row, here and below.
        mViewHolders.add(LeftRightUnClickableViewHolder.newInstance(this, mRecyclerView,
                "Bill Amount ", mActivity.getCurrency() ,
                 mExpense.getValueCents(), mExpense.isDeleted()));

        // See shouldShowApproverButton for the conditions; the blank section header only adds
        // spacing above the button.
        if(shouldShowApproverButton()) {
            mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, ""));
            mViewHolders.add(SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView,
                    "Approve this Expense", SplitifyUtils.colorForResource(R.color.splitify_green), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            showProgressDialog();
                            // On success the screen reloads through refresh instead of using the
                            // returned expense; on failure only the dialog is hidden and a toast
                            // is shown.
                            mSplitifyExpenseApi.approveExpense(mActivity,  mExpense, new SplitifyExpenseApi.ExpenseUpdateCallback() {
                                @Override
                                public void onExpenseUpdateFailure(Exception ex) {
                                    hideProgressDialog();
                                    showToast(ExpenseViewActivity.this, "Unable to approve the expense. Please try again later.");
                                }

                                @Override
                                public void onExpenseUpdateSuccess(Expense expense) {
                                    updateEpenseEvent("expense_approval");
                                    hideProgressDialog();
                                    showToast(ExpenseViewActivity.this, "Expense approved.");
                                    refresh();

                                }
                            } );
                        }
                    }));
        }

        mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, "Amount Paid By"));

        // In a sole-person activity, one row credits "You" with the whole bill, and the payer and
        // participant sections are skipped.
        if( mActivity.isSolePersonActivity()) {
            mViewHolders.add(LeftRightUnClickableViewHolder.newInstance(this, mRecyclerView, "You", mActivity.getCurrency(),
                    mExpense.getValueCents(), mExpense.isDeleted()));
        }else{
            // Each payer row gets its amount plus a percent string computed from that amount and
            // the bill total in cents; participant rows below use the same scheme.
            for( ExpensePayer expensePayer : mExpense.getExpensePayers()){
                LeftRightBottomUnclickableCell leftRightBottomUnclickableCell =
                        LeftRightBottomUnclickableCell.newInstance(this, mRecyclerView,
                            expensePayer.getUser(), mActivity.getCurrency(), expensePayer.getAmount(),  SplitifyUtils.percentString(expensePayer.getAmount(), mExpense.getValueCents()) , mExpense.isDeleted());
                mViewHolders.add(leftRightBottomUnclickableCell);
            }

            mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, "Participants in " + mExpense.getName()));
            for( ExpensePayee expensePayee: mExpense.getExpensePayees()){

                LeftRightBottomUnclickableCell leftRightBottomUnclickableCell = LeftRightBottomUnclickableCell.newInstance(this, mRecyclerView,
                        expensePayee.getUser(), mActivity.getCurrency(), expensePayee.getAmount(),  SplitifyUtils.percentString(expensePayee.getAmount(), mExpense.getValueCents()) , mExpense.isDeleted());
                mViewHolders.add(leftRightBottomUnclickableCell);
            }



        }

        // The note section is always present; when isEmptyNote is true, a blank header and a "No
        // Note" row take its place.
        if(!mExpense.isEmptyNote()){
            mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, "Note"));
            Log.i(TAG, "Note for expense :" + mExpense.getNote() +":");
            mViewHolders.add(LeftOnlyUnClickableViewHolder.newInstance(this, mRecyclerView, mExpense.getNote(), mExpense.isDeleted()));

        }else{

            mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, ""));
            mViewHolders.add(LeftOnlyUnClickableViewHolder.newInstance(this, mRecyclerView, "No Note", mExpense.isDeleted()));
        }


        mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, ""));

        // The images row is clickable only when the expense has images. It opens
        // ExpenseImagesActivity in mode 1, while the share flow below uses mode 2 to pick an image
        // to return.
        if(mExpense.getImages().size()!=0){
            mViewHolders.add(LeftTextCellWithArrow.newInstance(this, mRecyclerView, "Images",  new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    Intent intent = ExpenseImagesActivity.newIntent(ExpenseViewActivity.this ,mActivity, mExpense, 1);
                    startActivity(intent);
                }
            }));
        }else {
            mViewHolders.add(LeftOnlyUnClickableViewHolder.newInstance(this, mRecyclerView, "No Images", mExpense.isDeleted()));
        }

        mViewHolders.add(SplitifyEmptyViewHolder.newInstance(this, mRecyclerView));

        // The share button opens a bottom sheet with four choices: an image already attached to
        // the expense (request 102), the gallery or the camera (both REQUEST_IMAGE), or sharing
        // with no image at once.
        mViewHolders.add(SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView, "Share on Facebook", SplitifyUtils.colorForResource(R.color.splitify_blue), new View.OnClickListener()
        {
                @Override
                public void onClick(View v) {

                    AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "facebook_share_pressed");

                    final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog (ExpenseViewActivity.this);
                            mBottomSheetDialog.setContentView(R.layout.layout_bottom_sheet_dialog);
                            mBottomSheetDialog.show();
                    View buttonShareExpense = mBottomSheetDialog.findViewById(R.id.button_share_expense);
                    buttonShareExpense.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen image's URL comes back in onActivityResult under request
                            // 102.
                            Intent intent = ExpenseImagesActivity.newIntent(ExpenseViewActivity.this ,mActivity, mExpense, 2);
                            startActivityForResult(intent, 102);
                            mBottomSheetDialog.dismiss();
                        }
                    });
                    View buttonShareLibrary = mBottomSheetDialog.findViewById(R.id.button_share_library);
                    buttonShareLibrary.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {

                            // Removes any existing file with the current temp name in
                            // cache/attachments before starting the picker, which is given that
                            // same name.
                            File dir = getCacheDir();
                            File tmp = new File(dir,"attachments");
                            tmp.mkdirs();
                            File file = new File(tmp, currentFileName());
                            if (file.exists()) file.delete();
                            Intent intent = ImagePicker.getGalleryIntent(ExpenseViewActivity.this, currentFileName());
                            startActivityForResult(intent, REQUEST_IMAGE);
                            mBottomSheetDialog.dismiss();
                        }
                    });
                    View buttonShareWithoutImage = mBottomSheetDialog.findViewById(R.id.button_without_image);
                    buttonShareWithoutImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // With no image, the link is shared with only the message text.
                            shareOnFacebook(null, buildFacebookShareMessage( mExpense));
                            mBottomSheetDialog.dismiss();
                        }
                    });
                    View buttonShareAPhoto = mBottomSheetDialog.findViewById(R.id.button_capture);
                    buttonShareAPhoto.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // Same cache preparation as the gallery choice, but the picker intent
                            // captures a new photo.
                            File dir = getCacheDir();
                            File tmp = new File(dir,"attachments");
                            tmp.mkdirs();
                            File file = new File(tmp, currentFileName());
                            if (file.exists()) file.delete();
                            Intent intent = ImagePicker.getCaptureIntent(ExpenseViewActivity.this, currentFileName());
                            startActivityForResult(intent, REQUEST_IMAGE);
                            mBottomSheetDialog.dismiss();
                        }

                    });

        }
        }));

        // Footer text comes from the expense itself.
        mViewHolders.add(SplitifyFooterViewHolder.newInstance(this, mRecyclerView, mExpense.footerMessage()));

        // See shouldShowDeleteButton; the request is sent only after the user confirms in an alert
        // dialog.
        if (shouldShowDeleteButton()) {
            mViewHolders.add( SplitifyCellButtonViewHolder.newInstance (this, mRecyclerView, "Delete this Expense", SplitifyUtils.colorForResource(R.color.splitify_red), new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    SplitifyUtils.createAlertDialog (ExpenseViewActivity.this, null,
                            "Are you sure you want to delete " + mExpense.getName() +" ?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    showProgressDialog();
                                    mSplitifyExpenseApi.deleteExpense(mActivity, mExpense, new SplitifyExpenseApi.ExpenseUpdateCallback()
                                    {
                                        @Override
                                        public void onExpenseUpdateFailure(Exception ex)
                                        {
                                            hideProgressDialog();
                                            showToast(ExpenseViewActivity.this, "Unable to delete the expense. Please try again later.");
                                        }

                                        @Override
                                        public void onExpenseUpdateSuccess(Expense expense) {

                                            updateEpenseEvent("expense_deleted");
                                            hideProgressDialog();
                                            showToast(ExpenseViewActivity.this, "Expense deleted.");
                                            // The expense is reloaded rather than removed, so the
                                            // screen shows its new deletion state.
                                            refresh();
                                        }
                                    });
                                }
                            },null).show();


                }

            }));
        }


        // See shouldShowDeletionApprovalButton; approval also goes through a confirmation dialog
        // first.
        if(shouldShowDeletionApprovalButton()){

            mViewHolders.add( SplitifyCellButtonViewHolder.newInstance (this, mRecyclerView, "Approve deletion", SplitifyUtils.colorForResource(R.color.splitify_red), new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    SplitifyUtils.createAlertDialog (ExpenseViewActivity.this, null,
                            "Are you sure you want to approve the deletion of " + mExpense.getName() +" ?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    showProgressDialog();
                                    mSplitifyExpenseApi.approveDeletionExpense(mActivity, mExpense, new SplitifyExpenseApi.ExpenseUpdateCallback()
                                    {
                                        @Override
                                        public void onExpenseUpdateFailure(Exception ex) {
                                            hideProgressDialog();
                                            showToast(ExpenseViewActivity.this, "Unable to approve the deletion of expense. Please try again later.");
                                        }

                                        @Override
                                        public void onExpenseUpdateSuccess(Expense expense) {

                                            updateEpenseEvent("espense_deletion_approval");
                                            hideProgressDialog();
                                            showToast(ExpenseViewActivity.this, "Expense deletion approved.");
                                            refresh();

                                        }
                                    });
                                }
                            },null).show();

                }

            }));

        }
            // Trailing empty row after the optional buttons.
            mViewHolders.add(SplitifyEmptyViewHolder.newInstance(this, mRecyclerView));
 }

    /**
     * Returns false as soon as any payer or payee maps to a member flagged deleted;
     * onCreateOptionsMenu uses it to decide whether the edit menu appears. Every payer and payee
     * must be a member of mActivity, because memberForUser returns null otherwise and isDeleted is
     * called on the result.
     */
    public boolean isEditable(){
        for( ExpensePayer expensePayer : mExpense.getExpensePayers()){
            ActivityMember member = memberForUser(expensePayer.getUser().getId());
            if(member.isDeleted()){
                return false;
            }
        }
        for( ExpensePayee expensePayee : mExpense.getExpensePayees()){
            ActivityMember member = memberForUser(expensePayee.getUser().getId());
            if(member.isDeleted()){
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search of the activity's members by user id; returns null when none matches.
     */
    public ActivityMember memberForUser(long userId) {
        for (ActivityMember member : mActivity.getMembers()) {
            if (member.getUser().getId() == userId) {
                return member;
            }
        }
        return null;
    }



    /**
     * Anything other than RESULT_OK is ignored. Request 102 shares the returned URL at once.
     * REQUEST_IMAGE decodes the picked bitmap, saves it as JPEG, uploads it and shares the first
     * URL the server returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;

        if( requestCode == 102){
            String url = data.getStringExtra("url_selected_image");
            shareOnFacebook( url, buildFacebookShareMessage( mExpense));
        }

        if (requestCode == REQUEST_IMAGE) {
            mLocalImagesPath.clear();
            // Reads the image by the same currentFileName given to the picker intent, so
            // mTempImageDate must still be set at this point.
            Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data, currentFileName());
            if (bitmap != null) {
                File dir = getCacheDir();
                File tmp = new File(dir,"attachments");
                tmp.mkdirs();
                Uri imageUri ;

                File file = new File(tmp, currentFileName());

                // If writing fails, the stream is closed, a toast is shown and nothing is
                // uploaded.
                FileOutputStream out = null;
                try{
                    out = new FileOutputStream(file);
                    // Quality 90 on the 0 to 100 JPEG scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG , 90, out);
                    out.flush();
                    out.close();

                }catch(Exception e){
                    if (out != null) try { out.close(); } catch (Exception ignored) {}
                    showToast(ExpenseViewActivity.this, "Error in adding image");
                    e.printStackTrace();
                    return;
                }

                // From API 24 on, a content URI is built through the app's FileProvider authority;
                // older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, "com.ixbenix.android.splitify.provider",file);
                } else {
                    imageUri = Uri.fromFile(file);
                }

                mLocalImagesPath.add(file.getPath());
                mLocalImagesUri.add(imageUri.toString());
                // Clearing the date makes the next pick use a fresh file name.
                mTempImageDate = null;
                showProgressDialog();
                // An upload failure only hides the dialog. On success, the first URL in the
                // returned list is shared, so the list must not be empty.
                mSplitifyExpenseApi.shareExpense (mActivity, mExpense, mLocalImagesPath, new SplitifyExpenseApi.ExpenseAddImageCallback() {
                    @Override
                    public void onExpenseUpdateFailure(Exception ex) {
                        hideProgressDialog();

                    }

                    @Override
                    public void onExpenseUpdateSuccess(ArrayList<String> urls) {

                        AnalyticsConstants.updateEvent(tracker, "expenses", "expense_share");
                        hideProgressDialog();
                        shareOnFacebook(urls.get(0), buildFacebookShareMessage( mExpense));

                    }
                });

            }
        }
    }

    /**
     * The stores and API client must exist before the lookups. The expense is looked up through
     * the activity, so the activity id must resolve to a stored activity. Rows are built before
     * the adapter is attached, and the title is set only when the expense was found.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_recycle_view);

        tracker = SplitifyApplication.getInstance().getDefaultTracker();

        mActivitiesRealm = new ActivitiesRealm();
        mCurrentUserRealm = new CurrentUserRealm();
        mSplitifyExpenseApi= new SplitifyExpenseApi(this);

        mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
        mActivity = mActivitiesRealm.findActivityById(mActivityId);


        mExpenseId = getIntent().getLongExtra(EXTRA_EXPENSE_ID, -1);
        // Expense id -1 when the extra is missing; the result is then whatever getExpenseForId
        // returns for that id.
        mExpense= mActivity.getExpenseForId(mExpenseId);

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration( this));


        mLocalImagesPath = new ArrayList<String>();
        mLocalImagesUri = new ArrayList<String>();

        populateViewHolders();

        mAdapter = new ActivityViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        if (mExpense != null){
            getSupportActionBar().setTitle(mExpense.getName());
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Returns false for a deleted expense, for a user not involved, in a sole-person activity, or
     * once an approver is recorded. Otherwise it returns true only when the current user is not
     * the last editor, or not the owner if there is no editor. For example, if user A creates an
     * expense involving B, B sees the button and A does not; after B edits it, A sees it instead.
     */
    public boolean shouldShowApproverButton() {
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();

        if(mExpense.isDeleted()) return false;

        if(!mExpense.isInvolved(currentUser.getId())) return false;

        if(mActivity.isSolePersonActivity()) return false;

        if(mExpense.getApprover()!=null) return false;

        if(!mExpense.isInvolved(currentUser.getId() )) return false;

        if(mExpense.getEditor()!= null){
            return (mExpense.getEditor().getId() != currentUser.getId());

        }else{
           return (mExpense.getOwner().getId() != currentUser.getId());
        }

    }

    /**
     * Hidden as soon as a deleter is recorded, including while the deletion waits for approval;
     * otherwise shown to any involved user.
     */
    public boolean shouldShowDeleteButton() {
        CurrentUser currentUser = getCurrentUser();
        if (mExpense.getDeleter() != null) {
            return false;
        }

        if (!mExpense.isInvolved (currentUser.getId())) return false;

        return true;
    }

    /**
     * Shown only while a deletion has been requested (a deleter is set) but the expense is not yet
     * marked deleted, and only to involved users other than the deleter. The requester therefore
     * sees neither the delete nor the approval button.
     */
    public boolean shouldShowDeletionApprovalButton() {
        if (mExpense.isDeleted()) {
            return false;
        }

        CurrentUser currentUser = getCurrentUser();
        if (!mExpense.isInvolved (currentUser.getId())) return false;

        if(mExpense.getDeleter()==null) return false;

        return mExpense.getDeleter().getId() != currentUser.getId();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit menu is added only when isEditable holds at the time the menu is created.
        if(isEditable()){
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_edit, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releases both Realm stores and the API client opened in onCreate.
        super.onDestroy();
        mActivitiesRealm.close();
        mCurrentUserRealm.close();
        mSplitifyExpenseApi.close();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The action bar's up arrow, enabled in onCreate, just finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.edit_button:
                // Opens ExpenseCreationActivity with the current activity and expense; onResume's
                // refresh picks up any changes on return.
                Intent intent = ExpenseCreationActivity.newIntent(this, mActivity, mExpense);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

        /**
         * Row holder that shows a bold heading in left_text_view, with setHeading updating the
         * text. Its activity-id accessors read and write the enclosing activity's mActivityId,
         * which refresh uses to reload the activity.
         */
        public class EmailSettlementViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextView;

        private String mHeading;


        public EmailSettlementViewHolder(View view){
            super(view);

            mTextView = (TextView) view.findViewById(R.id.left_text_view);
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            if(mHeading != null){
                mTextView.setText(mHeading);
            }
        }

        public String getHeading() {
            return mHeading;
        }

        public long getActivityId(){ return mActivityId;}

        public void setActivityId(long activityId){ mActivityId = activityId;}


        public void setHeading(String heading){
            mHeading = heading;
            mTextView.setText(mHeading);
        }

    }


    /**
     * Refreshes on every resume, so changes made on other screens appear when the user comes back,
     * then records a screen view named "Activities Screen".
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh ();



        Log.i(TAG, "Setting screen name: " + "Activities Screen");
        tracker.setScreenName("Activities Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Posted through getHandler, so the reload runs as a separate message rather than inside the
     * calling callback. It re-reads the activity and expense by the stored ids and rebuilds the
     * rows. Then, unless the screen is finishing, it moves the adapter to a new view-type range so
     * it uses the new holders.
     */
    public void refresh() {
        Log.i(TAG, "Refreshing the activity after deletion");
        getHandler().post (new Runnable()
        {
            @Override
            public void run() {
                Log.i(TAG, "Refreshing the activity after deletion - running");
                mActivity = mActivitiesRealm.findActivityById(mActivityId);
                mExpense= mActivity.getExpenseForId(mExpenseId);
                populateViewHolders();
                if (!isFinishing()) {
                    mAdapter.specialNotifyDataItemsChanged();
                }
            }
        });
    }


    /**
     * Initializes the Facebook SDK on each call. It shares only when the share dialog can show
     * link content, and silently does nothing otherwise. The link carries the title "Splitify", a
     * fixed content URL and the message as its description; the image URL is added only when it is
     * non-null and non-empty.
     */
    public void shareOnFacebook ( String imageUrl, String message) {
        FacebookSdk.sdkInitialize(getApplicationContext());

        ShareDialog shareDialog = new ShareDialog(this);

        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent.Builder builder =  new ShareLinkContent.Builder()
                    .setContentTitle("Splitify")
                    .setContentUrl(Uri.parse("http://www.shared-expenses.example"))
                    .setContentDescription(message);

            if (imageUrl != null  && !imageUrl.isEmpty()) {
                builder.setImageUrl(Uri.parse(imageUrl));
            }

            ShareLinkContent linkContent = builder.build();
            shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
        }
    }

    // View holders are prebuilt; each view type maps back to its position in mViewHolders,
    // and mCount makes the types change so the RecyclerView does not reuse stale holders.
    private class ActivityViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The block size for view types. A longer list spans several blocks.
         */
        private final int maxItemCount = 100;
        /**
         * Refresh generation; each specialNotifyDataItemsChanged moves it past every view type the
         * previous generation used.
         */
        private int mCount = 0;
        /**
         * One past the highest position queried since the last notify, that is, how many types the
         * current generation has handed out.
         */
        private int mSpan = 0;

        /**
         * Returns the prebuilt holder instead of inflating one, using the view type minus the
         * current generation's base as the list index.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mViewHolders.get(viewType - mCount * maxItemCount);
        }

        /**
         * Nothing to bind, since each holder is built with its content already set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemViewType(int position) {
            // Encodes the refresh generation in the type. For example, mCount 2 and position 5
            // give type 205, and onCreateViewHolder maps 205 - 200 back to holder 5.
            mSpan = Math.max(mSpan, position + 1);
            return (mCount * maxItemCount) + position;
        }

        /**
         * Advances mCount by enough 100-wide blocks to skip every type in use. For example, with
         * mCount 0 and mSpan 250, types 0 to 249 were used; 1 + 249 / 100 = 3, so the new base is
         * 300. With mSpan 0, 1 + (-1) / 100 truncates to 1.
         */
        public void specialNotifyDataItemsChanged() {
            mCount += 1 + (mSpan - 1) / maxItemCount;
            mSpan = 0;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            // Zero until populateViewHolders has built the list at least once.
            return mViewHolders == null ? 0:  mViewHolders.size() ;
        }
    }

}
