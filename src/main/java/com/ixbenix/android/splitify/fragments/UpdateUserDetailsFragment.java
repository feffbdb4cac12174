/*
 * Registration and profile form. onCreate reads optional social-login values, prefill names, email
 * and a new_user flag from the arguments, and onCreateView fills any blank prefill from the stored
 * CurrentUser. It then binds the views and puts the referral code from "SPLITIFY_REFERRAL"
 * preferences into its field. The update button runs validate, copies the trimmed fields onto the
 * stored CurrentUser and calls registerUser behind the progress dialog. On success it logs events
 * and opens MainActivity, finishing the current activity; on failure it shows a toast. The
 * arguments Bundle must be non-null.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.MainActivity;
import com.ixbenix.android.splitify.api.SplitifyUserApi;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.util.regex.Pattern;

public class UpdateUserDetailsFragment extends SplitifyBaseFragment {
    /**
     * Created in onCreateView, so saveProfile depends on the view having been created.
     */
    private CurrentUserRealm mCurrentUserRealm;
    private SplitifyUserApi mUserApi;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;
    Tracker tracker;
    final private static String TAG_CATEGORY = "REGISTER";

    @BindView(R.id.input_first_name)
    EditText inputFirstName;
    @BindView(R.id.input_layout_first_name)
    TextInputLayout inputLayoutFirstName;
    @BindView(R.id.input_last_name)
    EditText inputLastName;
    @BindView(R.id.input_layout_last_name)
    TextInputLayout inputLayoutLastName;
    @BindView(R.id.input_email)
    EditText inputEmail;
    @BindView(R.id.input_layout_email)
    TextInputLayout inputLayoutEmail;
    @BindView(R.id.input_company)
    EditText inputCompany;
    @BindView(R.id.input_layout_company)
    TextInputLayout inputLayoutCompany;
    @BindView(R.id.referral_code)
    EditText referralCode;
    @BindView(R.id.layout_referral_code)
    TextInputLayout layoutReferralCode;
    @BindView(R.id.button_update)
    Button buttonUpdate;
    private String fb_user_access_token;
    private String fb_user_id;
    /**
     * Prefill values: arguments take priority, and blanks are filled from the stored user in
     * onCreateView.
     */
    private String firstName;
    private String email;
    private String LastName;
    /**
     * Only when true does a successful registration also send the registration event.
     */
    private Boolean isNewUser = false;
    private String google_user_id;
    private String google_user_access_token;

    /**
     * Resets errors before each validation so only the current first failure is shown; the
     * referral layout is not touched.
     */
    private void clearAssertions() {
        inputLayoutEmail.setErrorEnabled(false);
        inputLayoutLastName.setErrorEnabled(false);
        inputLayoutFirstName.setErrorEnabled(false);
        inputLayoutCompany.setErrorEnabled(false);
    }

    /**
     * Blank input becomes null, otherwise trimmed; for example "  ab  " gives "ab", and "   "
     * gives null.
     */
    private String getCompanyName() {
        String companyString = inputCompany.getText().toString();
        if (companyString.trim().length() == 0) {
            companyString = null;
        } else companyString = companyString.trim();
        return companyString;
    }

    /**
     * Local part of letters, digits and ._%+-, then a domain, then a 2 to 6 letter ending,
     * ignoring case.
     */
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    private String getEmail() {
        String email = inputEmail.getText().toString();
        email = email.trim().replaceAll("\\s+","");
        if (VALID_EMAIL_ADDRESS_REGEX.matcher(email) == null) {
            return null;
        } else {
            return email;
        }
    }

    /**
     * Never null: blank input gives an empty string, which validate reports as required.
     */
    private String getFirstName() {
        return inputFirstName.getText().toString().trim();
    }

    /**
     * Blank gives null, which validate reports as required; otherwise the trimmed text.
     */
    private String getLastName() {
        String lastNameString = inputLastName.getText().toString();
        if (lastNameString.trim().length() == 0) {
            lastNameString = null;
        } else lastNameString = lastNameString.trim();
        return lastNameString;
    }

    /**
     * Blank gives null so no referral code is sent; otherwise the trimmed text.
     */
    private String getReferralCode() {
        String referralCodeString = referralCode.getText().toString();
        if (referralCodeString.trim().length() == 0) {
            referralCodeString = null;
        } else referralCodeString = referralCodeString.trim();
        return referralCodeString;
    }

    /**
     * Finishing the current activity keeps Back from returning to this form.
     */
    private void moveToMainScreen() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Nothing is changed unless validation passes. The stored CurrentUser is then updated with the
     * form values and its phone number set to null before the request. Both callbacks hide the
     * progress dialog.
     */
    private void saveProfile() {
        if (!validate()) return;
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        currentUser.setFirstName(getFirstName());
        currentUser.setLastName(getLastName());
        currentUser.setCompany(getCompanyName());
        currentUser.setEmail(getEmail());
        currentUser.setPhoneNumber(null);

        showProgressDialog();
        mUserApi.registerUser(currentUser, getReferralCode(), new SplitifyUserApi.CurrentUserUpdateCallback() {
            @Override
            public void onCurrentUserUpdateFailure(Exception exception) {
                hideProgressDialog();
                showToast("Profile update failure. Please try again in some time.");
                AnalyticsConstants.updateEvent(tracker,
                        TAG_CATEGORY, "registration_failure");
            }
            @Override
            public void onCurrentUserUpdateSuccess(CurrentUser user) {
                hideProgressDialog();
                showToast("Profile Updated");
                AnalyticsConstants.updateEvent(tracker,
                        TAG_CATEGORY, "registration_success");
                // Checked after the toast and events, because the fragment may be detached by the
                // time the callback arrives; navigation is then skipped.
                if (getActivity() == null) return;

                if (isNewUser) {
                    AnalyticsConstants.sendRegistrationEvent(getActivity().getApplicationContext(),
                            user.getId() + "", user.getPhoneNumber() + "");
                }

                moveToMainScreen();
            }
        });

    }

    /**
     * Checks run in order (first name, last name, optional company, email) and stop at the first
     * failure, which is shown on that field's layout. Limits are 30 characters for each name, 50
     * for the company and 40 for the email. For example, a 31-character last name shows the
     * too-long message with 30.
     */
    private boolean validate() {
        String errorMsg;
        clearAssertions();
            String firstName = getFirstName();
            if (firstName.length() == 0) {
                inputLayoutFirstName.setError(String.format(getString(R.string.required_format_string), "First name"));
                return false;
            } else if (firstName == null || firstName.length() > 30) {
                inputLayoutFirstName.setError(String.format(getString(R.string.too_long_format_string), "First name", 30));
                return false;
            }
        String lastName = getLastName();
        if (lastName == null || lastName.length() == 0) {
            inputLayoutLastName.setError(String.format(getString(R.string.required_format_string), "Last name"));
            return false;
        } else if (lastName.length() > 30) {
            inputLayoutLastName.setError(String.format(getString(R.string.too_long_format_string), "Last name", 30));
            return false;
        }
        String companyName = getCompanyName();
        if (companyName != null && companyName.length() > 50) {
            errorMsg = String.format(getString(R.string.too_long_format_string), "Company name", 50);
            inputLayoutCompany.setError(errorMsg);
            return false;
        }
        String email = getEmail();
        if (email.length() == 0) {
            inputLayoutEmail.setError(String.format(getString(R.string.required_format_string), "email"));
            return false;
        } else if (email == null || email.length() > 40) {
            inputLayoutEmail.setError(String.format(getString(R.string.too_long_format_string), "email", 40));
            return false;
        } else if (!SplitifyUtils.isValidEmail(email)) {
            inputLayoutEmail.setError("Please enter a valid email address");
            return false;
        }
        return true;
    }

    /**
     * saveProfile runs first, so the press event is logged even when validation fails.
     */
    @OnClick(R.id.button_update)
    public void onClick() {
        saveProfile();
        AnalyticsConstants.updateEvent(tracker,
                TAG_CATEGORY, "registration_update_pressed");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        tracker = SplitifyApplication.getInstance().getDefaultTracker();
        // Each key is optional; an absent key leaves the field at its default.
        if (bundle.containsKey("fb_user_access_token")) {
            fb_user_access_token = bundle.getString("fb_user_access_token");
        }
        if (bundle.containsKey("fb_user_id")) {
            fb_user_id = bundle.getString("fb_user_id");
        }
        if (bundle.containsKey("google_user_id")) {
            google_user_id = bundle.getString("google_user_id");
        }
        if (bundle.containsKey("google_user_access_token")) {
            google_user_access_token = bundle.getString("google_user_access_token");
        }
        if (bundle.containsKey("first_name")) {
            firstName = bundle.getString("first_name");
        }
        if (bundle.containsKey("last_name")) {
            LastName = bundle.getString("last_name");
        }
        if (bundle.containsKey("email")) {
            email = bundle.getString("email");
        }
        if (bundle.containsKey("new_user")) {
            this.isNewUser = bundle.getBoolean("new_user");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        mCurrentUserRealm = new CurrentUserRealm();
        mUserApi = new SplitifyUserApi(getActivity());
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        if(currentUser != null) {
            // Only null or empty prefill values are replaced by the stored user's values.
            if (firstName == null || firstName.isEmpty()) {
                firstName = currentUser.getFirstName();
            }
            if (LastName == null || LastName.isEmpty()) {
                LastName = currentUser.getLastName();
            }
            if (email == null || email.isEmpty()) {
                email = currentUser.getEmail();
            }
        }
        // Binding must come before setText, since the view fields are null until bound.
        unbinder = ButterKnife.bind(this, rootView);
        if (firstName != null) {
            inputFirstName.setText(firstName);
        }
        if (LastName != null) {
            inputLastName.setText(LastName);
        }
        if (email != null) {
            inputEmail.setText(email);
        }

        // The referral code comes from its own preferences file, defaulting to an empty field.
        SharedPreferences preferences = getAppCompatActivity().getApplicationContext().getSharedPreferences(REFERRER, Context.MODE_PRIVATE);
        referralCode.setText(preferences.getString("referrer_code", ""));
        AnalyticsConstants.updateEvent(tracker,
                TAG_CATEGORY, "registration_screen_opened");
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; calling unbind a second time throws.
        unbinder.unbind();
    }
    public static final String REFERRER = "SPLITIFY_REFERRAL";
}
