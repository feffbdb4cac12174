// Stand-in for Google Play services' Api (play-services-base; Google Play services are not served and
// need the Play services app). Names an API a GoogleApiClient is built with; the stand-in needs no more.
package com.google.android.gms.common.api;

public final class Api<O> {
}
