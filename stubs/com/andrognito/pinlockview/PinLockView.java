// Stand-in for PinLockView's PinLockView (com.andrognito.pinlockview:pinlockview, not served): a PIN
// pad of digit buttons 1-9 and 0 with a delete button, built in code. Each entered or deleted digit is
// reported to the PinLockListener (onPinChange, or onEmpty when the last digit goes); the digit that
// completes the PIN (4 digits) reports onComplete instead. The PIN stays complete until
// resetPinLockView().
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The keypad is nested LinearLayouts of Buttons with a fixed four-digit PIN, while the library's
 * view is a RecyclerView keypad whose PIN length, key looks and delete button are set through
 * attributes or setters.
 */
public class PinLockView extends LinearLayout {
    /**
     * This length is fixed, while the library lets it be changed with setPinLength.
     */
    static final int PIN_LENGTH = 4;

    private String pin = "";
    private PinLockListener pinLockListener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            Button key = new Button(context);
            key.setText(keys[i]);
            if (keys[i].isEmpty()) {
                key.setVisibility(INVISIBLE);
            } else if (i == keys.length - 1) {
                key.setContentDescription("Delete");
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDigit();
                    }
                });
            } else {
                final String digit = keys[i];
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDigit(digit);
                    }
                });
            }
            row.addView(key);
        }
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        updateIndicatorDots();
    }

    public void resetPinLockView() {
        pin = "";
        updateIndicatorDots();
    }

    private void addDigit(String digit) {
        if (pin.length() == PIN_LENGTH) {
            return;
        }
        pin += digit;
        updateIndicatorDots();
        if (pinLockListener == null) {
            return;
        }
        if (pin.length() == PIN_LENGTH) {
            pinLockListener.onComplete(pin);
        } else {
            pinLockListener.onPinChange(pin.length(), pin);
        }
    }

    private void deleteDigit() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        updateIndicatorDots();
        if (pinLockListener == null) {
            return;
        }
        if (pin.isEmpty()) {
            pinLockListener.onEmpty();
        } else {
            pinLockListener.onPinChange(pin.length(), pin);
        }
    }

    private void updateIndicatorDots() {
        if (indicatorDots != null) {
            indicatorDots.update(pin.length());
        }
    }
}
