/*
 * Runs the app's main screen: a navigation drawer whose items either swap the activities or
 * notifications fragment into the main content area, or start other screens, log out, or share a
 * referral message. onCreate opens the local user and metadata stores and the API helpers,
 * registers the device token, creates the sync account and requests an immediate sync, builds the
 * toolbar and drawer header, then selects the first drawer item. While resumed, the activity is
 * registered on the default EventBus, so refresh events update the drawer header and the toolbar
 * subtitle. The profile-picture flow keeps mTempImageDate between the picker launch and
 * onActivityResult so both compute the same file name. The stores and helpers opened in onCreate
 * are closed in onDestroy.
 */
package com.ixbenix.android.splitify.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.LogoutCommand;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyApi;
import com.ixbenix.android.splitify.api.SplitifyCategoriesApi;
import com.ixbenix.android.splitify.api.SplitifyCurrenciesApi;
import com.ixbenix.android.splitify.api.SplitifyUserApi;
import com.ixbenix.android.splitify.events.ActivitiesRefreshedEvent;
import com.ixbenix.android.splitify.events.CurrentUserRefreshedEvent;
import com.ixbenix.android.splitify.events.NotificationsRefreshedEvent;
import com.ixbenix.android.splitify.fragments.ActivitiesFragment;
import com.ixbenix.android.splitify.fragments.NotificationsFragment;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.SplitifyMetadata;
import com.ixbenix.android.splitify.models.SplitifySession;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;
import com.ixbenix.android.splitify.utils.ImagePicker;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MainActivity extends SplitifyBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Category passed with every drawer-menu analytics event logged through
     * AnalyticsConstants.updateEvent.
     */
    private static final String TAG_CATEGORY = "MENU";
    /**
     * Assigned in onCreate and returned by getGlobalApplicationContext; it is null until the first
     * onCreate has run.
     */
    private static Context sApplicationContext;

    private static final String TAG = "MainActivity";
    /**
     * The account name and type build the sync account, and AUTHORITY is the contacts provider
     * authority that the sync calls are made against.
     */
    public static final String ACCOUNT_TYPE = "com.ixbenix.android.splitify";
    public static final String AUTHORITY = ContactsContract.AUTHORITY;
    public static final String ACCOUNT = "account";
    /**
     * Assigned in onCreate before performForceSync, which reads it.
     */
    Account syncAccount;
    // Instance fields
    private Tracker mTracker;

    /**
     * Request code that onActivityResult checks to recognise the image picker's result.
     */
    private static final int REQUEST_IMAGE = 0;
    private Button mProfileEditButton;
    private Button mProfileImageChangeButton;
    /**
     * Timestamp used in the profile image file name; it persists across the pick so the launch and
     * the result compute the same name, and it is cleared once an upload has started.
     */
    private Date mTempImageDate;


    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private TextView getmToolbarSubtitle;
    private NavigationView mNavigationView;

    private TextView mProfileNameView;
    private TextView mProfileEmailView;
    private TextView mProfileCompanyName;
    private TextView mProfilePhoneNumber;
    private CircleImageView mProfileImageView;

    private ActivitiesFragment mActivitiesFragment;
    private CurrentUser mCurrentUser;
    private CurrentUserRealm mCurrentUserRealm;
    private SplitifyMetadataRealm mSplitifyMetadataRealm;
    private SplitifyCurrenciesApi mSplitifyCurrenciesApi;
    private SplitifyCategoriesApi mCategoriesApi;
    private SplitifyUserApi mSplitifyUserApi;
    private TextView mFooterTextView;
    /**
     * Id of the drawer item currently shown, so each refresh handler updates the subtitle only for
     * the list on screen; it stays 0 until the first selection.
     */
    private int mSelectedNavItemId;
    private NotificationsFragment mNotificationsFragment;




    //------------------------------------------------------------------------------------------------
    //Sync
    //===============
    public static Account CreateSyncAccount(Context context) {
        // Create the account type and default account
        Timber.d("createSyncAccount");
        // addAccountExplicitly returns false when the account already exists, in which case the
        // syncable flag is not set again, but the same Account object is returned either way so
        // callers can always use it.
        Account newAccount = new Account(ACCOUNT, ACCOUNT_TYPE);

        AccountManager accountManager =
                (AccountManager) context.getSystemService(ACCOUNT_SERVICE);


        if (accountManager.addAccountExplicitly(newAccount, null, null)) {
            ContentResolver.setIsSyncable(newAccount, AUTHORITY, 1);
        }

        return newAccount;

    }

    /**
     * Returns null if no MainActivity has been created yet in this process.
     */
    public static Context getGlobalApplicationContext() {
        return sApplicationContext;
    }


    /**
     * Builds "profile_<userId>_<millis>", creating the timestamp on first use; e.g. user 12 with a
     * date of 1500 ms gives "profile_12_1500" on every call until mTempImageDate is reset. It
     * needs a current user in mCurrentUserRealm.
     */
    public String currentFileName(){
        Timber.d("currentFileName()");
        if(mTempImageDate == null ){
            mTempImageDate = new Date();
        }
        long mTempImagetime = mTempImageDate.getTime();
        String filename = "profile_" + mCurrentUserRealm.getCurrentUser().getId() + "_" + mTempImagetime;
        return  filename;
    }


    /**
     * Sends a plain-text ACTION_SEND with the referral code inserted twice; mCurrentUser must
     * already have been loaded by refreshUserData.
     */
    private void shareApp() {
        Timber.d("ShareApp()");

        String shareBody = "Hey Buddy, Use my Splitify Code to register and earn up to Rs. 200 through referrals." +
                " Use code " + mCurrentUser.getReferralCode() + " while registering." +
                " http://referrals.example/r/"+mCurrentUser.getReferralCode();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    /**
     * Runs on every onResume: it reads "version" from the JSON body and, when it is above 4 (e.g.
     * 5), shows an alert whose button opens the store page; 4 or lower does nothing, and a body
     * that fails to parse is only printed.
     */
    private void shouldUpdateApp() {
        Timber.d("shouldUpdateApp()");
        SplitifyApi.sharedInstance().getCurrentVersionInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.i("getCurrentVersionFailure: ", e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                Timber.i("getCurrentVersionSuccess: ");
                try {
                    JSONObject responseObject = new JSONObject(response.body().string());
                    int version = (int)  responseObject.get("version");
                    if (version > 4 ) {
                        showAlertDialog("Please update to the latest version of the app. Some features might not work correctly in the present version", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SplitifyUtils.openIxbeNixStorePage(MainActivity.this);
                            }
                        }, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only the positive button runs LogoutCommand.logout; no listener is given for the other
     * choice, so dismissing leaves the user signed in.
     */
    private void showLogoutAlert() {
        Timber.d("showLogoutAlert()");
        SplitifyUtils.createAlertDialog(this, null, "Are you sure you want to logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogoutCommand.logout(MainActivity.this);
            }
        }, null).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate()");
        // On a first run the flag is cleared at once, and the PIN lock is shown only if the lock
        // setting is on.
        SplitifyApplication application = new SplitifyApplication();
        mTracker = SplitifyApplication.getInstance().getDefaultTracker();
        if (application.isFirstTime()) {
            application.setIsFirstTime(false);
            if (getLockStatus()) {
                startPinLock();
            }
        }

        // These stores and API helpers live for the whole activity and are closed in onDestroy.
        mCurrentUserRealm = new CurrentUserRealm();
        mSplitifyMetadataRealm = new SplitifyMetadataRealm();


        mSplitifyCurrenciesApi = new SplitifyCurrenciesApi(this);
        mCategoriesApi = new SplitifyCategoriesApi(this);
        mSplitifyUserApi = new SplitifyUserApi(this);

        Timber.d("InstanceID token: " + FirebaseInstanceId.getInstance().getToken());

        // Update deviceRegistration
        String token = FirebaseInstanceId.getInstance().getToken();
        SplitifySession session = getSession();
        if (session != null && token != null) {
            Crashlytics.setUserIdentifier("" + session.getUserId());
            SplitifyApi.sharedInstance().devideAdd(token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.i("device add failure",e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Timber.i("device add Success");
                }
            });
        }

        //------------------------------------------------------------------------------------------------
        //Sync
        //===============
        // Create the dummy account
        syncAccount = CreateSyncAccount(this);
        // Must come after CreateSyncAccount, because performForceSync uses syncAccount.
        performForceSync();

        sApplicationContext = getApplicationContext();
        setContentView(R.layout.layout_main_activity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Navigation View
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the DrawerLayout, and syncState makes
        // the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);


        // footer info
        mFooterTextView = (TextView) mNavigationView.findViewById(R.id.nav_footer_textview);
        // Builds the version text shown in the drawer footer.
        String footerInfo = new StringBuilder()
                .append("Version ")
                .append("6.1")
                .toString()+"(42)";

        mFooterTextView.setText(footerInfo);

        // navigation view header views
        View headerView = mNavigationView.getHeaderView(0);
        mProfileCompanyName = (TextView) headerView.findViewById(R.id.profile_company_name);
        mProfileNameView = (TextView) headerView.findViewById(R.id.profile_user_name);
        mProfileEmailView = (TextView) headerView.findViewById(R.id.profile_email_address);
        mProfilePhoneNumber = (TextView) headerView.findViewById(R.id.profile_phone_number);
        mProfileImageView = (CircleImageView) headerView.findViewById(R.id.profile_image_view);

        mProfileEditButton = (Button) headerView.findViewById(R.id.profile_edit_button);
        mProfileEditButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      Timber.i("Edit button clicked");
                                                      Intent intent = EditProfileActivity.newIntent(MainActivity.this);
                                                      startActivity(intent);
                                                  }
                                              });

        mProfileImageChangeButton = (Button) headerView.findViewById(R.id.profile_image_change_button);
        // Removes any earlier file with the current name from cache/profile-attachments, then
        // hands the same name to the picker; the result is later written under cache/attachments.
        mProfileImageChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File cacheDir = getCacheDir();
                File mProfileDirectory = new File(cacheDir, "profile-attachments");
                mProfileDirectory.mkdirs();
                File mProfileFile = new File(mProfileDirectory,currentFileName());
                if(mProfileFile.exists()){
                    mProfileFile.delete();
                }
                Intent getImageIntent = ImagePicker.getPickImageIntent(MainActivity.this,currentFileName());
                startActivityForResult(getImageIntent,REQUEST_IMAGE);

            }
        });
        // Fills the header from the stored user before the first screen is shown.
        refreshUserData();

        // Selecting item 0 in code shows the first screen on launch, because the listener is not
        // called for setChecked alone.
        onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
        mNavigationView.getMenu().getItem(0).setChecked(true);
        mSplitifyUserApi.loadCurrentUser();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Timber.d("onActivityResult()");
        // Only a successful pick for REQUEST_IMAGE is handled; the bitmap is read back under the
        // same name that was given to the picker.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data, currentFileName());
            Uri uri = null;
            if (bitmap != null) {
                File cacheDir = getCacheDir();
                File myDir = new File(cacheDir, "attachments");
                myDir.mkdirs();

                // The decoded image is re-encoded as JPEG at quality 90 into cache/attachments
                // with the same name.
                File file = new File(myDir, currentFileName());
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();

                } catch (Exception e) {
                    // On a write failure the upload is skipped and mTempImageDate is kept; the
                    // finally block still runs after this return, so the stream is closed.
                    showToast(this, "Error in adding image");
                    e.printStackTrace();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // The upload gets the file path, and on success the user is reloaded so the header
                // can show the new avatar; the progress dialog is hidden on both outcomes.
                uri = Uri.fromFile(file);
                showProgressDialog();
                mSplitifyUserApi.updateAvatar(uri.getPath(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showToast(MainActivity.this, "Profile update failure");
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        showToast(MainActivity.this, "Profile updated");
                        mSplitifyUserApi.loadCurrentUser();
                        hideProgressDialog();
                    }
                });
                // Cleared right after the upload request, which already holds the path, so the
                // next pick gets a fresh name.
                mTempImageDate = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens its own metadata store and closes it before returning, so the result does not depend
     * on mSplitifyMetadataRealm.
     */
    public SplitifySession getSession() {
        SplitifyMetadataRealm metadataRealm = new SplitifyMetadataRealm();
        SplitifySession session = metadataRealm.getSession();
        metadataRealm.close();
        return session;
    }

    public Toolbar getToolbar(){
        return mToolbar;
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed()");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The first back press closes an open drawer; only a back press with the drawer closed
        // leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Timber.d("onCreateOptionsMenu()");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    /**
     * Sets the placeholder texts "title" and "subtitle" so the toolbar's own TextViews can be
     * found by their text and centred, then restores the original title and subtitle. Any other
     * TextView child is skipped.
     */
    public void customizeToolbar(Toolbar toolbar) {

        CharSequence oldTitle = toolbar.getTitle();
        CharSequence oldSubtitle = toolbar.getSubtitle();

        toolbar.setTitle("title");
        toolbar.setSubtitle("subtitle");

        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);

            //Assuming that the title is a TextView
            if (child instanceof TextView) {
                TextView textView = (TextView)child;
                Toolbar.LayoutParams params;
                if (textView.getText().equals("title")) {
                    params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (textView.getText().equals("subtitle")) {
                    params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    continue;
                }
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);
            }
        }

        toolbar.setTitle(oldTitle);
        toolbar.setSubtitle(oldSubtitle);
    }


    /**
     * Runs on the main thread and redraws the drawer header from the stored user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserRefreshedEvent(CurrentUserRefreshedEvent event) {
        Timber.d("onCurrentUserRefreshedEvent()");
        refreshUserData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivitiesRefreshedEvent(ActivitiesRefreshedEvent event) {
        Timber.d("onActivitiesRefreshedEvent()");
        // Also called directly with a null event from onResume; the event itself is never read, so
        // null is accepted.
        if (mSelectedNavItemId != R.id.nav_activities) return;
        SplitifyMetadata metadata = mSplitifyMetadataRealm.getSplitifyMetadata();
        mToolbar.setSubtitle(SplitifyUtils.syncedFormattedDate(metadata.getActivitiesSyncedDate()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationsRefreshedEvent(NotificationsRefreshedEvent event) {
        Timber.d("onNotificationsRefreshedEvent");
        // Like the activities handler, it changes the subtitle only while the notifications screen
        // is showing.
        if (mSelectedNavItemId != R.id.nav_notifications) return;
        SplitifyMetadata metadata = mSplitifyMetadataRealm.getSplitifyMetadata();
        mToolbar.setSubtitle(SplitifyUtils.syncedFormattedDate(metadata.getNotificationsSyncedDate()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy()");
        // Closes everything opened in onCreate.
        mCurrentUserRealm.close();
        mSplitifyMetadataRealm.close();
        mSplitifyCurrenciesApi.close();
        mCategoriesApi.close();
        mSplitifyUserApi.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Timber.d("onOptionsItemSelected()");
        // Only the new_activity item is handled here; other items go to the superclass.
        if (id == R.id.new_activity) {
            Intent intent = new Intent(MainActivity.this, ActivityCreationActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause()");
        // Paired with the register call in onResume, so events arrive only while the activity is
        // in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("onResume");

        // The version check and the currency and category loads run on every resume.
        shouldUpdateApp();
        mSplitifyCurrenciesApi.loadCurrenciesIfOld(null);
        mCategoriesApi.loadCategories(null);
        // Registering before the direct handler calls and loadCurrentUser means a refresh event
        // posted from then on reaches this activity. The direct calls show the stored sync date
        // even if no event arrives.
        EventBus.getDefault().register(this);
        onActivitiesRefreshedEvent(null);
        onNotificationsRefreshedEvent(null);
        refreshUserData();
        mSplitifyUserApi.loadCurrentUser();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        Timber.d("onNavigationItemSelected(): item : " + item.toString());

        int id = item.getItemId();
        // Logout, settings and referral return early and leave the drawer open. Activities,
        // notifications and invite fall through to the drawer close below.
        if (id == R.id.nav_logout) {
            showLogoutAlert();
            AnalyticsConstants.updateEvent(mTracker, TAG_CATEGORY, "logout_pressed");
            return true;

        } else if (id == R.id.nav_activities) {
            if (mActivitiesFragment == null) {
                mActivitiesFragment = ActivitiesFragment.newInstance();
            }
            mActivitiesFragment = ActivitiesFragment.newInstance();
            // The subtitle shows the stored sync date using formattedDate, while the refresh
            // handlers use syncedFormattedDate; mSelectedNavItemId is set so those handlers target
            // this screen.
            mToolbar.setTitle("Activities");
            SplitifyMetadata metadata = mSplitifyMetadataRealm.getSplitifyMetadata();
            mToolbar.setSubtitle(SplitifyUtils.formattedDate(metadata.getActivitiesSyncedDate()));

            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_content, mActivitiesFragment);
            transaction.commit();
            mSelectedNavItemId = R.id.nav_activities;

        } else if (id == R.id.nav_notifications) {
            // The notifications fragment is created once and reused on later selections.
            if (mNotificationsFragment == null) {
                mNotificationsFragment = NotificationsFragment.newInstance();
            }
            mToolbar.setTitle("Notifications");
            mToolbar.setSubtitle(SplitifyUtils.formattedDate(mSplitifyMetadataRealm.getSplitifyMetadata().getNotificationsSyncedDate()));
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mNotificationsFragment).commit();
            mSelectedNavItemId = R.id.nav_notifications;

        } else if (id == R.id.nav_settings) {
            AnalyticsConstants.updateEvent(mTracker, TAG_CATEGORY, "settings_opened");
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
            return true;

        } else if (id == R.id.nav_invite) {
            shareApp();
            AnalyticsConstants.updateEvent(mTracker, TAG_CATEGORY, "invite_friends_pressed");

        } else if (id == R.id.nav_referral_code) {
            Intent intent = new Intent(MainActivity.this, ReferralActivity.class);
            startActivity(intent);
            return true;

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }


    public void performForceSync() {
        Timber.d("performForceSync()");
        // The manual and expedited extras ask the sync framework to run at once instead of waiting
        // for its schedule; automatic sync is also switched on for the account.
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(
                ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(
                ContentResolver.SYNC_EXTRAS_EXPEDITED, true);


        ContentResolver.setSyncAutomatically(syncAccount, AUTHORITY, true);
        ContentResolver.requestSync(syncAccount, ContactsContract.AUTHORITY, settingsBundle);

    }

    /**
     * Called from onCreate, onResume and the user refresh event. If no stored user exists the
     * header is left as it is, and shareApp then has no user to read.
     */
    public void refreshUserData() {
        Timber.d("refreashUserData()");
        mCurrentUser = mCurrentUserRealm.getCurrentUser();
        Timber.i("Refreshing current User");
        if (mCurrentUser != null) {
            Timber.i("Company name " + mCurrentUser.getCompany());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProfileNameView.setText(mCurrentUser.getFullName());
                    // The stored phone number is shown with a leading "+".
                    mProfilePhoneNumber.setText("+"+ mCurrentUser.getPhoneNumber());
                    mProfileEmailView.setText(mCurrentUser.getEmail());
                    mProfileCompanyName.setText(mCurrentUser.getCompany());
                }
            });

            // The avatar is loaded only when both the avatar and its URL are present, and the load
            // is posted through getHandler.
            if (mCurrentUser.getAvatar() != null && mCurrentUser.getAvatar().getUrl() != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SplitifyImageHelper.sharedInstance().loadImage(MainActivity.this ,mCurrentUser.getAvatar().getUrl(), mProfileImageView, null);
                    }

                });
            }
        }
    }

}
