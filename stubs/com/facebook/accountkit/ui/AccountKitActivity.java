// Stand-in for Facebook Account Kit's AccountKitActivity (account-kit-sdk, not served): the phone
// login screen, built in code. The person types their full phone number with its country code;
// "Next" returns RESULT_OK with an AccountKitLoginResult whose authorization code is that number
// (e.g. "+919876543210"). No SMS is sent: the backend stand-in takes the code as the verified
// number. Back returns RESULT_CANCELED with a cancelled result.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE
    }

    private EditText phoneNumberField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        if (configuration != null && configuration.themeId != 0) {
            setTheme(configuration.themeId);
        }
        super.onCreate(savedInstanceState);

        TextView prompt = new TextView(this);
        prompt.setText("Enter your phone number with its country code");
        phoneNumberField = new EditText(this);
        phoneNumberField.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumberField.setText("+");
        Button nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = phoneNumberField.getText().toString().replaceAll("[\\s()-]", "");
                if (!phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
                    phoneNumberField.setError("Enter the full number, e.g. +919876543210");
                    return;
                }
                finishWith(RESULT_OK, new AccountKitLoginResult(phoneNumber, false));
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(prompt);
        layout.addView(phoneNumberField);
        layout.addView(nextButton);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new AccountKitLoginResult(null, true));
    }

    private void finishWith(int resultCode, AccountKitLoginResult loginResult) {
        setResult(resultCode, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, loginResult));
        finish();
    }
}
