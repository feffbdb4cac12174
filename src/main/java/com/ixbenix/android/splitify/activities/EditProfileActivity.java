/*
 * Edits the signed-in user's profile. onCreate fills the fields from CurrentUserRealm. The save
 * menu item checks the input, copies it onto the stored CurrentUser and sends it through
 * SplitifyUserApi. The views are bound by ButterKnife, so binding must follow setContentView and
 * come before any field is read. A successful update closes the screen; invalid input or a failed
 * update keeps it open with a toast. The Realm and API handles are created in init and closed in
 * onDestroy.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyUserApi;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditProfileActivity extends SplitifyBaseActivity {
    private static final String TAG = "EditProfileActivity";
    Tracker tracker;
    CurrentUser currentUser;
    @BindView(R.id.login_first_name_text_view)
    EditText mFirstNameTextView;
    @BindView(R.id.login_last_name_text_view)
    EditText mLastNameTextView;
    @BindView(R.id.email_edit_text)
    EditText mEmailEditText;
    @BindView(R.id.company_name_edittext)
    EditText mCompanyEditText;
    private SplitifyUserApi mUserApi;
    private CurrentUserRealm mCurrentUserRealm;
    /**
     * Case-insensitive: a local part of letters, digits and ._%+-, then @, a domain, a dot, and a
     * final label of 2 to 6 letters. The whole string must match.
     */
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * Blank input becomes null, so an empty company is stored as null rather than an empty string.
     */
    private String getCompanyName() {
        String name = mCompanyEditText.getText().toString();
        return name.trim().length() == 0 ? null : name.trim();
    }

    /**
     * Removes all whitespace, including spaces inside the text, before matching. Returns null for
     * both blank and malformed input; validate tells the two apart.
     */
    private String getEmail() {
        String email = mEmailEditText.getText().toString();
        email = email.trim().replaceAll("\\s+", "");
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
        if (matcher.matches()) {
            return email;
        }
        return null;
    }

    /**
     * Unlike the other getters, this one returns an empty string, never null, for blank input.
     */
    private String getFirstName() {
        return mFirstNameTextView.getText().toString().trim();
    }

    private String getLastName() {
        String name = mLastNameTextView.getText().toString();
        return name.trim().length() == 0 ? null : name.trim();
    }

    private void init() {
        tracker = SplitifyApplication.getInstance().getDefaultTracker();//Get an Analytics Tracker
        mCurrentUserRealm = new CurrentUserRealm();
        mUserApi = new SplitifyUserApi(this);
        currentUser = mCurrentUserRealm.getCurrentUser();
    }

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, EditProfileActivity.class);
        return intent;
    }

    /**
     * Nothing is sent unless validate passes. The getters are called again here, so the same
     * trimming and null rules apply to what is saved.
     */
    private void saveProfile() {
        if (!validate()) {
            return;
        }


        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        currentUser.setFirstName(getFirstName());
        currentUser.setLastName(getLastName());
        currentUser.setCompany(getCompanyName());
        currentUser.setEmail(getEmail());
        // The phone number is always sent as null from this screen.
        currentUser.setPhoneNumber(null);

        showProgressDialog();
        mUserApi.updateCurrentUser(currentUser, new SplitifyUserApi
                .CurrentUserUpdateCallback() {
            @Override
            public void onCurrentUserUpdateSuccess(CurrentUser user) {
                hideProgressDialog();
                showToast(EditProfileActivity.this, "Profile Updated");
                finish();
            }

            @Override
            public void onCurrentUserUpdateFailure(Exception ex) {
                hideProgressDialog();
                showToast(EditProfileActivity.this, "Profile update failure. Please " +
                        "try again in some time.");
            }
        });

    }

    /**
     * Checks each field in order and stops at the first failure, showing its toast. The rules are:
     * first and last name required, at most 30 characters each; company optional, at most 50;
     * email optional, but if entered it must match the pattern and be at most 40 characters. For
     * example, a 31-character first name fails with the too-long message naming the limit 30.
     */
    private boolean validate() {
        String message;
        String firstName = getFirstName();
        if (firstName.length() == 0) {

            message = String.format(getString(R.string.required_format_string), "First name");
            showToast(this, message);
            return false;

        } else if (firstName == null || firstName.length() > 30) {
            message = String.format(getString(R.string.too_long_format_string), "First name", 30);
            showToast(this, message);
            return false;
        }

        String lastName = getLastName();
        if (lastName == null || lastName.length() == 0) {
            message = String.format(getString(R.string.required_format_string), "Last name");
            showToast(this, message);
            return false;
        } else if (lastName.length() > 30) {
            message = String.format(getString(R.string.too_long_format_string), "Last name", 30);
            showToast(this, message);
            return false;
        }

        String company = getCompanyName();
        if (company != null && company.length() > 50) {
            message = String.format(getString(R.string.too_long_format_string), "Company name", 50);
            showToast(this, message);
            return false;
        }

        String email = getEmail();
        // A null from getEmail is allowed only when the box was blank; a non-blank entry that
        // getEmail rejected gets the invalid-email toast.
        if (email == null && mEmailEditText.getText().toString().trim().length() > 0) {
            showToast(this, "Please enter a valid email");
            return false;
        }
        if (email != null && email.length() > 40) {
            message = String.format(getString(R.string.too_long_format_string), "email", 40);
            showToast(this, message);
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_layout);
        // Must come after setContentView so the bound ids exist, and before the fields are filled
        // below.
        ButterKnife.bind(this);
        init();

        String firstName = currentUser.getFirstName();
        String lastName = currentUser.getLastName();
        String email = currentUser.getEmail();
        String company = currentUser.getCompany();

        mFirstNameTextView.setText(firstName);
        mLastNameTextView.setText(lastName);
        mEmailEditText.setText(email);
        mCompanyEditText.setText(company);

        // The Up arrow is handled in onOptionsItemSelected as a plain finish, with nothing saved.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCurrentUserRealm.close();
        mUserApi.close();
        mCurrentUserRealm = null;
        mUserApi = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                saveProfile();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the soft keyboard for the first-name field each time the screen resumes.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(mFirstNameTextView, InputMethodManager.SHOW_IMPLICIT);
        Log.i(TAG, "Setting screen name: ProfileViewScreen"); //Add analytics Screen(View)
        tracker.setScreenName("ProfileViewScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
