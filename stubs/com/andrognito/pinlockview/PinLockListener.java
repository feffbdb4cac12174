// Stand-in for PinLockView's PinLockListener (com.andrognito.pinlockview:pinlockview, not served).
package com.andrognito.pinlockview;

public interface PinLockListener {
    /** The PIN reached its full length. */
    void onComplete(String pin);

    /** The last digit was deleted. */
    void onEmpty();

    /** A digit was entered or deleted and the PIN is not complete. */
    void onPinChange(int pinLength, String intermediatePin);
}
