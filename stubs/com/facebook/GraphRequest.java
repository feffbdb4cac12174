// Stand-in for the Facebook Android SDK's GraphRequest (facebook-android-sdk 4.x, not served here).
// Only the Graph "me" request: it answers, on the main looper, from the profile of the stand-in
// login's signed-in user (see LoginManager), with the requested fields it has (id, name, email).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No network call is made: the object is built locally from the token's user id and posted to the
 * main looper.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (accessToken != null) {
                    String userId = accessToken.getUserId();
                    // The name and email are made from the first eight characters of the user id
                    // rather than fetched from the Graph API.
                    String shortId = userId.substring(0, 8);
                    me = new JSONObject();
                    try {
                        for (String field : parameters.getString("fields", "id,name").split(",")) {
                            if (field.equals("id")) {
                                me.put("id", userId);
                            } else if (field.equals("name")) {
                                me.put("name", "Facebook " + shortId);
                            } else if (field.equals("email")) {
                                me.put("email", "fb-" + shortId + "@example.com");
                            }
                        }
                    } catch (JSONException e) {
                        throw new FacebookException(e.getMessage());
                    }
                }
                // The GraphResponse passed here is empty, while the SDK's carries the raw response
                // and any error.
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
