/*
 * Builds a preference-based settings screen. It inflates the preference XML, adds a toolbar whose
 * navigation icon finishes the screen, and handles three preferences by key. Changing the passcode
 * switch opens the PIN lock screen for a result, and onActivityResult may flip the switch again
 * depending on the result code. The tutorial item opens the tutorial screen and logs an analytics
 * event, and the feedback item opens an email compose intent. Each resume sends a screen-view hit.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    SwitchPreference passcodePreference;
    Tracker analyticsTracker;

    private static final String TAG_CATEGORY = "SETTINGS";

    private void setupSimplePreferencesScreen() {
        addPreferencesFromResource(R.xml.preferences);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // By the time this runs, onPreferenceChange has already returned true, so the switch holds
        // its new value. For example, off to on, then result code 1, sets it back to off.
        if(requestCode == PinLockActivity.REQUEST_PINLOCKACTIVITY && resultCode == 1){
            passcodePreference.setChecked(!passcodePreference.isChecked());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsTracker = SplitifyApplication.getInstance().getDefaultTracker();

        // Walks three parents up from the framework's list view to reach its LinearLayout root;
        // the cast fails if that nesting differs.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        LayoutInflater localInflater = LayoutInflater.from(this);
        Toolbar bar = (Toolbar) localInflater.inflate(R.layout.layout_toolbar, root, false);
        // Index 0 places the toolbar above the preference list.
        root.addView(bar, 0); // insert at top
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        // The preferences must be inflated before findPreference is called, or the lookups below
        // find nothing.
        setupSimplePreferencesScreen();

        passcodePreference = (SwitchPreference)findPreference("pref_passcode");
        passcodePreference.setOnPreferenceChangeListener(this);

        Preference tutorialPreference = findPreference("pref_tutorial");
        tutorialPreference.setOnPreferenceClickListener(this);

        Preference feedbackPreference = findPreference("pref_feedback");
        feedbackPreference.setOnPreferenceClickListener(this);

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object preferenceValue) {
        if(preference.getKey().equals("pref_passcode")){
            Intent intent;
            // The checked state is read before the change is applied: an unchecked switch opens
            // the PIN screen in mode 1, and a checked one opens it in mode 2.
            if(!passcodePreference.isChecked()){
                intent = PinLockActivity.newIntent(SettingsActivity.this, 1);
            }else{
                intent = PinLockActivity.newIntent(SettingsActivity.this, 2);
            }
            startActivityForResult(intent, PinLockActivity.REQUEST_PINLOCKACTIVITY);
            // Returning true lets the switch take its new value at once, without waiting for the
            // PIN screen's result.
            return true;
        }

        // Returning false rejects a change to any other key.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Log.d("pref","working");
        String key = preference.getKey();

        if (key.equals("pref_tutorial")) {
            Intent intent = TutorialActivity.newIntent(SettingsActivity.this);
            startActivity(intent);
            AnalyticsConstants.updateEvent(analyticsTracker,"TUTORIALS","tutorial_opened_from_settings");
            return true;
        }
        if (key.equals("pref_feedback")) {
            Intent intent=new Intent(Intent.ACTION_SENDTO);
            intent.setType("message/rfc822");
            String subject = getString(R.string.feedback_subject);
            String feedbackmail = "feedback@app.example";
            intent.setData(Uri.parse("mailto:" + feedbackmail));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(intent);
            return true;
        }

        // Returning false leaves clicks on other keys to the default handling.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set before the hit is sent, so each resume records a view of
        // "SettingsScreen".
        analyticsTracker.setScreenName("SettingsScreen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
