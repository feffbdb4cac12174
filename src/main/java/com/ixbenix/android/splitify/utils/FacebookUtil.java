/*
 * Sets up a Facebook login button. It asks for the user_friends, public_profile and email read
 * permissions and registers a login callback through a new CallbackManager. After a successful
 * login it sends an asynchronous Graph "me" request for a fixed list of profile fields. The
 * hosting screen must keep this object and pass its activity results to the manager.
 */
package com.ixbenix.android.splitify.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FacebookUtil {
    /**
     * The Facebook SDK delivers login results to the registered callback only when the hosting
     * activity passes onActivityResult to this manager. Each facebookLogin call replaces it with a
     * new one.
     */
    CallbackManager callbackManager;
    Context context;

    public FacebookUtil(Context context) {
        this.context = context;
    }

    public void facebookLogin(LoginButton facebookLogin) {

        final List<String> permissions = new ArrayList<String>();
        permissions.add("user_friends");
        permissions.add("public_profile");
        permissions.add("email");
        // Set before the callback is registered, so they apply to the next login started from this
        // button.
        facebookLogin.setReadPermissions(permissions);
        // Callback registration


        callbackManager = CallbackManager.Factory.create();
        facebookLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        loginResult.getAccessToken();

                        GraphRequest request;
                        // Uses the SDK's current access token. After a successful login this is
                        // the same token that loginResult carries.
                        request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response)
                                    {
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // "fields" chooses which profile attributes the Graph API returns.
                        // Attributes the granted permissions do not cover come back empty or
                        // absent.
                        parameters.putString("fields", "id,name,email,link,age_range,birthday,gender,about,bio,cover");
                        request.setParameters(parameters);
                        // Sends the request off the calling thread. onCompleted runs later with
                        // the JSON object and the raw response.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

    }
}
