// Stand-in for Facebook Account Kit's AccountKitLoginResult (account-kit-sdk, not served): the result
// of the stand-in phone login (ui.AccountKitActivity). Its authorization code is the full phone
// number the person entered, with country code (e.g. "+919876543210"); the backend stand-in takes
// that code as the verified phone number.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitLoginResult implements Parcelable {
    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final String authorizationCode;
    private final boolean cancelled;

    public AccountKitLoginResult(String authorizationCode, boolean cancelled) {
        this.authorizationCode = authorizationCode;
        this.cancelled = cancelled;
    }

    public AccessToken getAccessToken() {
        return null;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public AccountKitError getError() {
        return null;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorizationCode);
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readString(), in.readInt() == 1);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
