/*
 * Shows a PIN pad over the user's avatar and runs one of three flows chosen by the MODE extra:
 * setting a new PIN, removing the stored PIN, or unlocking the app. The PinLockView reports each
 * finished entry to mPinLockListener, which checks it against the field value and against the lock
 * storage reached through the base-class getLockValue, setLockValue and setLockStatus calls.
 * onCreate must run first, since it reads the mode and attaches the listener and indicator dots.
 * The screen is left through close on a correct entry or through the cancel button, because the
 * back key is ignored.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class PinLockActivity extends SplitifyBaseActivity {

    /**
     * Intent extra key holding one of the three MODE_ values; newIntent writes it and onCreate
     * reads it with a default of 0, which matches no mode.
     */
    public static final String MODE = "pinlock_activity_mode";
    public static final int MODE_SET_PIN = 1;
    public static final int MODE_REMOVE_PIN = 2;
    public static final int MODE_SHOW_PIN = 3;
    public static int REQUEST_PINLOCKACTIVITY = 100;
    private static final String TAG_CATEGORY = "SETTINGS";
    Tracker tracker;
    @BindView(R.id.button_cancel)
    Button buttonCancel;
    TextView pinTextView;
    PinLockView pinLockView;
    IndicatorDots indicatorDots;
    private CircleImageView mProfileImageView;
    private static final String TAG = PinLockActivity.class.getSimpleName();
    private int mCurrentMode;
    private CurrentUserRealm mCurrentUserRealm;
    /**
     * Counts complete entries in set mode: 1 after the first entry and 2 on the confirming one; it
     * drops back to 1 on a mismatch and to 0 on success.
     */
    private int entryCount = 0;
    /**
     * PIN to compare against: the first entry in set mode, or the stored PIN reread on each entry
     * in remove and unlock modes. It starts empty, which keeps onPinChange from closing before any
     * value is known.
     */
    private String value = "";

    /**
     * requestCode is stored as the mode, so callers pass MODE_SET_PIN, MODE_REMOVE_PIN or
     * MODE_SHOW_PIN. The no-animation flag here and the zero transition in close stop the screen
     * from animating in or out.
     */
    public static Intent newIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, PinLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(MODE, requestCode);
        return intent;
    }

    private void close() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Back is swallowed so the screen can't be dismissed without a correct PIN or the cancel
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * In set and remove modes, cancel returns result code 1 to the caller and closes only this
     * screen. In unlock mode finishAffinity finishes this activity and those below it in the task,
     * so nothing behind the lock is shown. Any other mode value does nothing.
     */
    @OnClick(R.id.button_cancel)
    public void onClick() {
        if (mCurrentMode == MODE_SET_PIN || mCurrentMode == MODE_REMOVE_PIN) {
            setResult(1);
            close();
        } else if (mCurrentMode == MODE_SHOW_PIN) {
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pin_lock);
        ButterKnife.bind(this);

        tracker = SplitifyApplication.getInstance().getDefaultTracker();
        Intent intent = getIntent();
        mCurrentMode = intent.getIntExtra(MODE, 0);
        mCurrentUserRealm = new CurrentUserRealm();
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();


        isPinActivity = true;
        entryCount = 0;
        pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(mPinLockListener);

        indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);

        pinTextView = (TextView) findViewById(R.id.textview_pin);

        mProfileImageView = (CircleImageView) findViewById(R.id.profile_image_view);
        // The avatar is loaded only when both the avatar and its URL are present; otherwise the
        // layout's default image stays.
        if (currentUser.getAvatar() != null && currentUser.getAvatar().getUrl() != null) {
            SplitifyImageHelper.sharedInstance().loadImage(this, currentUser.getAvatar().getUrl(), mProfileImageView, null);
        }

        // Only the prompt text differs by mode at start; an unknown mode leaves the layout's own
        // text.
        switch (mCurrentMode) {
            case MODE_SET_PIN:
                pinTextView.setText("Enter a new passcode");
                break;
            case MODE_REMOVE_PIN:
                pinTextView.setText("Enter your passcode");
                break;
            case MODE_SHOW_PIN:
                pinTextView.setText("Enter your passcode");
                break;
        }


    }

    private PinLockListener mPinLockListener = new PinLockListener() {

        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");

            // Set mode needs two matching entries. For example, 1234 then 1234 stores the PIN and
            // enables the lock. 1234 then 5678 shakes the prompt, keeps 1234 in value and sets
            // entryCount back to 1, so the next entry is checked again as the confirmation.
            if (mCurrentMode == MODE_SET_PIN) {
                entryCount++;
                switch (entryCount) {
                    case 1:
                        // Clear the pad so the same view takes the confirming entry.
                        pinLockView.resetPinLockView();
                        value = pin;
                        pinTextView.setText("Re-Enter your passcode");
                        pinTextView.startAnimation(AnimationUtils.loadAnimation(PinLockActivity.this, R.anim.slide_right));
                        break;
                    case 2:
                        if (value.equals(pin)) {
                            setLockStatus(true);
                            setLockValue(pin);
                            AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "screen_lock_enabled");
                            close();
                            entryCount = 0;
                            return;
                        }
                        entryCount = 1;
                        pinLockView.resetPinLockView();
                        pinTextView.setText("Incorrect Passcode. Try again");
                        pinTextView.startAnimation(AnimationUtils.loadAnimation(PinLockActivity.this, R.anim.shake));
                        break;
                }
            } else if (mCurrentMode == MODE_REMOVE_PIN) {
                // The stored PIN is reread on each attempt. A match disables the lock and clears
                // the stored value; a miss resets the pad for another try.
                value = getLockValue();
                if (value.equals(pin)) {
                    setLockStatus(false);
                    setLockValue("");
                    AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "screen_lock_disabled");
                    close();
                    return;
                }
                pinLockView.resetPinLockView();
                pinTextView.setText("Incorrect Passcode. Try again");
                pinTextView.startAnimation(AnimationUtils.loadAnimation(PinLockActivity.this, R.anim.shake));


            } else if (mCurrentMode == MODE_SHOW_PIN) {
                // Unlock mode only closes on a match; nothing is stored or changed.
                value = getLockValue();
                if (value.equals(pin)) {
                    close();
                    return;
                }
                pinLockView.resetPinLockView();
                pinTextView.setText("Incorrect Passcode. Try again");
                pinTextView.startAnimation(AnimationUtils.loadAnimation(PinLockActivity.this, R.anim.shake));

            }
        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);

            // Closes as soon as the digits typed so far equal value, compared ignoring case. value
            // is empty until the first complete entry, so this can't fire before then.
            if (!value.isEmpty() && intermediatePin.equalsIgnoreCase(value)) {
                close();
            }
        }
    };

    /**
     * A screen view named LockScreen is sent each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName("LockScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
