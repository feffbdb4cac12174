// Stand-in for the Facebook Android SDK's GraphResponse (facebook-android-sdk 4.x, not served here).
// The stand-in's request hands its answer over as the callback's JSONObject; this carries nothing more.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
