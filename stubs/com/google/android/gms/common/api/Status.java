// Stand-in for Google Play services' Status (play-services-base, not served): the status code of a
// call (0 = success, 12501 = sign-in cancelled).
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
