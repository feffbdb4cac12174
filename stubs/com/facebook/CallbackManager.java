// Stand-in for the Facebook Android SDK's CallbackManager (facebook-android-sdk 4.x, not served here).
// The stand-in login and share finish without starting an activity, so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
