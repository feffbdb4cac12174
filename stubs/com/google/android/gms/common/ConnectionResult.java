// Stand-in for Google Play services' ConnectionResult (play-services-base, not served). The stand-in
// GoogleApiClient needs no connection and never fails, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
