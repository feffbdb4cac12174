/*
 * Shows a form that collects a member's first name, last name, phone number, email and a
 * participation weight, and returns them to the caller as an ActivityMember wrapped with Parcels
 * in the result Intent. Callers start it with one of the newIntent overloads and read the result
 * with getMember. onCreate fills the form from the extras and runs in one of two phone modes. If a
 * full phone number extra was passed, the country code row is hidden and the phone field holds "+"
 * plus that number. Otherwise the ISD code and local number are kept apart, and the ISD code comes
 * from the CountryPicker or the SIM country. The Done button runs validate and then sendResult,
 * and both validate and getFullPhoneNumber use the same full-number extra check to pick the mode.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.countrypicker.CountryPicker;
import com.ixbenix.android.splitify.countrypicker.CountryPickerListener;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.User;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import org.parceler.Parcels;

/**
 * This class represents the editing phone, first name and last name of the user.
 */
public class NewMemberEditActivity extends SplitifyBaseActivity{
    public static final java.util.regex.Pattern VALID_EMAIL_ADDRESS_REGEX =
            java.util.regex.Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
                    java.util.regex.Pattern.CASE_INSENSITIVE);
    /**
     * sendResult writes the returned member under this key and getMember reads it back, so the two
     * must use the same key.
     */
    private static final String RESULT_ACTIVITY_MEMBER = "com.ixbenix.splitify.activity_member";
    /**
     * These keys are written by the newIntent overloads and read in onCreate. The full phone
     * number key is also read again in validate and getFullPhoneNumber to choose the phone mode.
     */
    private static final String EXTRA_FIRST_NAME = "com.ixbenix.splitify.first_name";
    private static final String EXTRA_LAST_NAME = "com.ixbenix.splitify.last_name";
    private static final String EXTRA_ISD_CODE = "com.ixbenix.splitify.isd_code";
    private static final String EXTRA_PHONE_NUMBER = "com.ixbenix.splitify.phone_number";
    private static final String EXTRA_FULL_PHONE_NUMBER = "com.ixbenix.splitify.full_phone_number";
    private static final String EXTRA_EMAIL = "com.ixbenix.splitify.email";
    private static final String EXTRA_PARTICIPATION_VALUE = "com.ixbenix.splitify.participation";
    private static final String EXTRA_ACTIVITY_TYPE_VALUE = "com.ixbenix.splitify.activity_type";
    private static final String TAG = "NewMemberEditActivity";

    private EditText mFirstNameTextView;
    private EditText mLastNameTextView;
    private TextView mIsdCodeTextView;
    private EditText mPhoneTextView;
    private EditText mEmailEditText;

    private LinearLayout mIsdLinearLayout;

    /**
     * The participation weight. It defaults to 1.0 when the extra is missing and is changed only
     * in steps of 0.5 by the two participation buttons.
     */
    private double mParticipation;
    private Button mSubtractParticipationButton;
    private Button mAddParticipationButton;
    private TextView mParticipationTextView;

    private Button mDoneButton;

    /**
     * Stays 0 unless the launch Intent carries the activity type extra.
     */
    private int mActivityType;

    private CountryPicker mCountryPicker;
    /**
     * The upper-case ISO country code last passed to setCountryCode. Its lower-case form builds
     * the flag drawable name.
     */
    private String mSelectedCountryCode;
    private ImageView mCountryFlagImageView;
    private Button mChangeButton;
    private ViewGroup mCountryCodeViewGroup;

    /**
     * These layouts are filled by ButterKnife.bind in onCreate and are null before that call.
     * Validation errors are shown on them.
     */
    @BindView(R.id.input_layout_first_name)TextInputLayout inputLayoutFirstName;
    @BindView(R.id.input_layout_last_name)TextInputLayout inputLayoutLastName;
    @BindView(R.id.input_layout_phone)TextInputLayout inputLayoutPhone;
    @BindView(R.id.input_layout_email) TextInputLayout inputLayoutEmail;


    /**
     * Returns an Intent for editing the information of the ActivityMember
     *
     * @param context
     * @param firstName
     * @param lastName
     * @param isdCode
     * @param phoneNumber
     * @param fullPhoneNumber
     * @param email
     * @return
     */
    public static Intent newIntent(
            Context context,
            String firstName,
            String lastName,
            String isdCode,
            String phoneNumber,
            String fullPhoneNumber,
            String email,
            double participationValue) {

        // No activity type extra is added here, so hasExtra for it is false and mActivityType
        // stays 0.
        Intent intent = new Intent(context, NewMemberEditActivity.class);
        intent.putExtra(EXTRA_FIRST_NAME, firstName);
        intent.putExtra(EXTRA_LAST_NAME, lastName);
        intent.putExtra(EXTRA_ISD_CODE, isdCode);
        intent.putExtra(EXTRA_FULL_PHONE_NUMBER, fullPhoneNumber);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_PARTICIPATION_VALUE, participationValue);
        intent.putExtra(EXTRA_EMAIL, email);

        return intent;
    }

    /**
     * Returns an Intent for editing the information of the ActivityMember
     *
     * @param context
     * @param firstName
     * @param lastName
     * @param isdCode
     * @param phoneNumber
     * @param fullPhoneNumber
     * @param email
     * @return
     */
    public static Intent newIntent(
            Context context,
            String firstName,
            String lastName,
            String isdCode,
            String phoneNumber,
            String fullPhoneNumber,
            String email,
            double participationValue,
            int activityType) {

        // Same as the overload above, plus the activity type extra.
        Intent intent = new Intent(context, NewMemberEditActivity.class);
        intent.putExtra(EXTRA_FIRST_NAME, firstName);
        intent.putExtra(EXTRA_LAST_NAME, lastName);
        intent.putExtra(EXTRA_ISD_CODE, isdCode);
        intent.putExtra(EXTRA_FULL_PHONE_NUMBER, fullPhoneNumber);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_PARTICIPATION_VALUE, participationValue);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_ACTIVITY_TYPE_VALUE, activityType);

        return intent;
    }


    /**
     * Returns a new Intent only indicating activity type value. This is for a new user.
     *
     * @param context
     * @param activityType
     * @return Intent
     */
    public static Intent newIntent(Context context, int activityType) {
        // All string extras are absent here, so the fields start empty and participation starts at
        // 1.0. Because the ISD extra is null, onCreate fills the ISD code from the SIM country.
        Intent intent = new Intent(context, NewMemberEditActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_TYPE_VALUE, activityType);
        return intent;
    }

    /**
     * Returns a new Intent as an empty Intent
     *
     * @param context
     * @return
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, NewMemberEditActivity.class);
        return intent;
    }

    /**
     *
     * @param intent Intent
     * @return ActivityMember
     */
    public static ActivityMember getMember(Intent intent) {
        // Expects the Intent this activity returned through setResult in sendResult.
        return Parcels.unwrap(intent.getParcelableExtra(RESULT_ACTIVITY_MEMBER));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member);

        // Must come after setContentView so that the bound views exist.
        ButterKnife.bind(this);

        //Get all intent extras
        String firstName = getIntent().getStringExtra(EXTRA_FIRST_NAME);
        String lastName = getIntent().getStringExtra(EXTRA_LAST_NAME);
        String email = getIntent().getStringExtra(EXTRA_EMAIL);
        String isdCode = getIntent().getStringExtra(EXTRA_ISD_CODE);
        String phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        String fullPhoneNumber = getIntent().getStringExtra(EXTRA_FULL_PHONE_NUMBER);
        mParticipation  = getIntent().getDoubleExtra(EXTRA_PARTICIPATION_VALUE, 1.0);
        if (getIntent().hasExtra(EXTRA_ACTIVITY_TYPE_VALUE)) {
            // The 0 default is never used, because this line runs only when the extra is present.
            mActivityType = getIntent().getIntExtra(EXTRA_ACTIVITY_TYPE_VALUE, 0);
        }

        mIsdLinearLayout = (LinearLayout)findViewById(R.id.country_code_row);
        mFirstNameTextView = (EditText) findViewById(R.id.login_first_name_text_view);
        mLastNameTextView = (EditText) findViewById(R.id.login_last_name_text_view);
        mIsdCodeTextView = (TextView) findViewById(R.id.login_isd_code_text_view);
        mPhoneTextView = (EditText) findViewById(R.id.login_phone_text_view);
        mEmailEditText = (EditText)findViewById(R.id.email_edit_text);
        mSubtractParticipationButton = (Button)findViewById(R.id.left_participation_button);
        mAddParticipationButton = (Button)findViewById(R.id.right_participation_button);
        mParticipationTextView = (TextView)findViewById(R.id.participation_text_view);
        mCountryFlagImageView = (ImageView) findViewById(R.id.country_flag_image_view);
        mCountryCodeViewGroup = (ViewGroup) findViewById(R.id.country_code_row);
        mChangeButton = (Button) findViewById(R.id.button_change);

        // A single picker instance is shared by the three click listeners below and by the
        // selection listener.
        mCountryPicker = CountryPicker.newInstance("SelectCountry");

        // Shows the starting weight before any button is pressed.
        updateParticipation();


        // Full-number mode. For example, an extra of "15551234567" hides the ISD row and shows
        // "+15551234567" in the phone field.
        if(fullPhoneNumber != null) {
            mIsdLinearLayout.setVisibility(View.GONE);
            mPhoneTextView.setText("+" + fullPhoneNumber);
        } else {
            mIsdCodeTextView.setText(isdCode);
            mPhoneTextView.setText(phoneNumber);
        }

        mFirstNameTextView.setText(firstName);
        mLastNameTextView.setText(lastName);
        mEmailEditText.setText(email);

        mSubtractParticipationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the lower bound. From 1.0, one press gives 0.5, and further presses do
                // nothing because 0.5 is not greater than 0.5.
                if (mParticipation > 0.5) {
                    mParticipation -= 0.5;
                    updateParticipation();
                }
            }
        });

        mAddParticipationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the upper bound. From 4.5, one press gives 5.0, and further presses do
                // nothing.
                if (mParticipation < 5) {
                    mParticipation += 0.5;
                    updateParticipation();
                }
            }
        });

        //Set up the done button
        mDoneButton = (Button)findViewById(R.id.add_new_member_done_button);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validate and send the result back
                if(validate()) {
                    // sendResult also finishes the activity, so nothing runs here after it.
                    sendResult();
                }
            }
        });

        // The whole country row, the ISD text and the Change button all open the same picker under
        // the same fragment tag.
        mCountryCodeViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Country Group clicked");
                mCountryPicker.show(getSupportFragmentManager(), "COUNTRY_CODE_PICKER");
            }
        });

        mIsdCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountryPicker.show(getSupportFragmentManager(), "COUNTRY_CODE_PICKER");
            }
        });

        mChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountryPicker.show(getSupportFragmentManager(), "COUNTRY_CODE_PICKER");
            }
        });

        mCountryPicker.setListener(new CountryPickerListener() {

            @Override
            public void onSelectCountry(String name, String code, String dialCode) {
                Log.i(TAG, name + code + dialCode);
                // Updates the ISD text and flag first, so the toast shows the combined number that
                // getFullPhoneNumber now builds.
                setCountryCode(code);
                mCountryPicker.dismiss();
                mPhoneTextView.requestFocus();
                showToast(NewMemberEditActivity.this, getFullPhoneNumber());
            }


        });

        // Up navigation is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Runs after the extras are applied. When no ISD code was passed in and the SIM country
        // has a dial code, it fills the ISD field. Otherwise the ISD field keeps the earlier value.
        if (isdCode == null) {
            setCountryCode(tm.getSimCountryIso());
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, moving focus to the ISD code view and asking for the soft
        // keyboard.
        mIsdCodeTextView.requestFocus();
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(mIsdCodeTextView,InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Finishes without calling setResult, so the caller receives the Activity default
                // result, RESULT_CANCELED.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Validation for all the fields
     *
     * @return true if all fields are valid
     */
    private boolean validate() {
        // Clears errors from an earlier attempt so that only the error from this pass remains.
        clearAssertions();

        //Validate names
        String firstName = getFirstName();

        // Checks run in order and return at the first failure, so at most one error is shown at a
        // time.
        if (firstName.length() == 0) {
            inputLayoutFirstName.setError(String.format(getString(R.string.required_format_string), "First name"));
            return false;
        }

        // The 25-character limit counts the name after trimming.
        if (firstName.length() > 25) {
            inputLayoutFirstName.setError(String.format(getString(R.string.too_long_format_string), "First name", 25));
            return false;
        }

        String lastName = getLastName();

        if (lastName.length() == 0) {
            inputLayoutLastName.setError(String.format(getString(R.string.required_format_string), "Last name"));
            return false;
        }

        if (lastName.length() > 25) {
            inputLayoutLastName.setError(String.format(getString(R.string.too_long_format_string), "Last name", 25));
            return false;
        }

        //validate numbers
        if (getIntent().getStringExtra(EXTRA_FULL_PHONE_NUMBER) == null) {
            String isdCode = getIsdCode();

            if (isdCode.length() == 0) {
                showToast(this, String.format(getString(R.string.required_format_string), "Country code"));
                return false;
            }
            // Length is counted after removing whitespace, so "1" and "1264" pass and a 5-digit
            // code fails.
            if (isdCode.length() > 4) {
                showToast(this, String.format(getString(R.string.too_long_format_string), "Country code", 4));
                return false;
            }


            String phoneNumber = getPhoneNumber();
            if (phoneNumber.length() == 0) {
                inputLayoutPhone.setError(String.format(getString(R.string.required_format_string), "Phone number"));
                return false;
            }
            // The local number may have at most 12 characters once whitespace is removed.
            if (phoneNumber.length() > 12) {
                inputLayoutPhone.setError(String.format(getString(R.string.too_long_format_string), "Phone number", 12));
                return false;
            }

        } else {
            String phoneNumber = getPhoneNumber();

            // Whitespace is already removed here. For example, "+44 20 7946 0000" becomes
            // "+442079460000", which has 13 characters and passes the 20-character limit below, a
            // limit that includes the "+".
            if (!phoneNumber.startsWith("+")) {
                inputLayoutPhone.setError("Phone number must begin with a + followed by ISD code followed by Phone number");
                return false;
            }
            if (phoneNumber.length() == 0) {
                inputLayoutPhone.setError(String.format(getString(R.string.required_format_string), "Phone number"));
                return false;
            }
            if (phoneNumber.length() > 20) {
                inputLayoutPhone.setError(String.format(getString(R.string.too_long_format_string), "Full Phone number", 20));
                return false;
            }
        }

        if (getIntent().hasExtra(EXTRA_ACTIVITY_TYPE_VALUE)) {

        }

        // getEmail returns null only for a non-empty value that fails the regex, so an empty email
        // passes.
        if (getEmail() == null) {
            inputLayoutEmail.setError("Please enter a valid email address");
            return false;
        }

        return true;
    }



    /**
     * All methods related to form elements
     */

    /**
     * @return A String representing the first name of the user
     */
    private String getFirstName() {
        // Trims only the ends, so spaces inside the name are kept.
        return mFirstNameTextView.getText().toString().trim();
    }

    /**
     * @return String representing the last name of the user
     */
    private String getLastName() {
        return mLastNameTextView.getText().toString().trim();
    }

    /**
     * @return String representing the Isd Code section of the Phone number of the user
     */
    private String getIsdCode() {
        // Removes all whitespace, including spaces inside the value.
        return mIsdCodeTextView.getText().toString().trim().replaceAll("\\s+", "");
    }

    /**
     * @return String representing the Phone number of the member
     */
    private String getPhoneNumber() {
        return mPhoneTextView.getText().toString().trim().replaceAll("\\s+", "");
    }

    /**
     * @return String representing the full Phone number of the member without the leading +
     */

    private String getFullPhoneNumber(){
        // Both modes return digits without a "+". For example, ISD "91" plus phone "9876543210"
        // gives "919876543210", and in full mode "+919876543210" also gives "919876543210".
        if(getIntent().getStringExtra(EXTRA_FULL_PHONE_NUMBER) == null) {
            return getIsdCode() + getPhoneNumber();
        }
        else{
            return getPhoneNumber().substring(1);
        }

    }

    /**
     * @return String representing the email id of the member
     */
    private String getEmail() {
        // Removes all whitespace, then returns "" for a blank field, the cleaned address if it
        // matches the regex, or null otherwise.
        String email = this.mEmailEditText.getText().toString();
        email = email.trim().replaceAll("\\s+","");
        if(email.length() > 0 && !VALID_EMAIL_ADDRESS_REGEX.matcher(email).matches()) {
            return null;
        }
        return email;
    }

    /**
     * clears all assertions
     */
    private void clearAssertions() {
        // Hides any error currently shown. A later setError call in validate shows the error area
        // again.
        inputLayoutEmail.setErrorEnabled(false);
        inputLayoutFirstName.setErrorEnabled(false);
        inputLayoutLastName.setErrorEnabled(false);
        inputLayoutPhone.setErrorEnabled(false);
    }



    /**
     * Sends result to the calling activity
     */
    private void sendResult() {
        Log.i(TAG, getFirstName());
        Log.i(TAG, getLastName());
        Log.i(TAG, getFullPhoneNumber());
        Log.i(TAG, getEmail());
        Log.i(TAG, "" + mParticipation);

        // Each getter reads the fields again at this point, so the result reflects the form as it
        // is when Done is pressed.
        ActivityMember memberResult = new ActivityMember();
        User user = new User();
        user.setFirstName(getFirstName());
        user.setLastName(getLastName());
        user.setPhoneNumber(getFullPhoneNumber());
        user.setEmail(getEmail());

        memberResult.setWeight(mParticipation);
        memberResult.setUser(user);

        Intent intent = new Intent();
        // Wrapped with Parcels so that getMember can unwrap it using the same key.
        intent.putExtra(RESULT_ACTIVITY_MEMBER, Parcels.wrap(memberResult));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Gets the resource id for flags
     *
     * @param resName name of the resource
     * @return resource id
     */
    private int getResId(String resName) {
        try {
            // Uses reflection to look up the static field of R.drawable with this name. Any
            // failure, such as a missing flag, is logged and gives -1.
            Field idField = R.drawable.class.getField(resName);
            return idField.getInt(null);
        } catch (Exception e) {
            Log.e("CountryCodePicker", "Failure to get drawable id.", e);
            return -1;
        }
    }


    /**
     * Sets Country Code by country iso
     *
     * @param countryCodeForPhoneApi
     */
    private void setCountryCode(String countryCodeForPhoneApi) {
        // The code is stored in upper case even when no dial code is found. For example, "in" is
        // stored as "IN" and gives the flag name "flag_in".
        mSelectedCountryCode = countryCodeForPhoneApi.toUpperCase();
        String pickerDialCode = CountryPicker.dialCodeForCountry(countryCodeForPhoneApi, this);
        if(pickerDialCode != null) {
            pickerDialCode = pickerDialCode.replaceAll("\\s+", "");
            // Drops the first character of the dial code after removing whitespace, so a dial code
            // of the form "+91" shows as "91". When the lookup returns null, the ISD text and flag
            // are left unchanged.
            mIsdCodeTextView.setText(pickerDialCode.substring(1));
            mCountryFlagImageView
                    .setImageResource(this.getResId("flag_" + mSelectedCountryCode.toLowerCase()));
        }

    }

    private void updateParticipation() {
        // Uses Java's double-to-string conversion, so 1.0 shows as "1.0" and 1.5 as "1.5".
        mParticipationTextView.setText(mParticipation + "");
    }
}
