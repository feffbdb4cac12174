package com.ixbenix.android.splitify.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ixbenix.android.splitify.fragments.LoginFragment;

/**
 * Hosts LoginFragment through SingleFragmentActivity. On creation it opens the tutorial screen
 * unless launched with the "isFromLogout" extra, then logs any stored referral code.
 */
public class LoginActivity extends SingleFragmentActivity{

    @Override
    protected Fragment createFragment() {
        return LoginFragment.newInstance();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of the extra is checked, not its value, so coming back from logout
        // skips the tutorial.
        if(!getIntent().hasExtra("isFromLogout"))
            startActivity(TutorialActivity.newIntent(this));

        SharedPreferences settings = getApplicationContext().getSharedPreferences("SPLITIFY_REFERRAL", MODE_PRIVATE);
        // Falls back to an empty string when no referral code has been saved.
        String referrerCode = settings.getString("referrer_code","");


        Log.i("Referral Code",referrerCode);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
