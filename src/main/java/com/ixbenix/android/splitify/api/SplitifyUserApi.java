/*
 * Wraps the shared SplitifyApi user requests (loading, registering and updating the current user,
 * and uploading an avatar) and parses each JSON reply. For user replies it saves the parsed
 * CurrentUser in CurrentUserRealm and posts a CurrentUserRefreshedEvent on the default EventBus.
 * loadCurrentUser reports only through that event. registerUser and updateCurrentUser also call a
 * CurrentUserUpdateCallback, and updateAvatar forwards to a plain OkHttp Callback. The realm store
 * is created in the constructor and closed in close().
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;
import android.support.annotation.UiThread;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbenix.android.splitify.events.CurrentUserRefreshedEvent;
import com.ixbenix.android.splitify.models.AvatarImage;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import io.realm.RealmObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyUserApi extends SplitifyBaseApi {
    /**
     * The failure method receives the transport IOException, or null for a reply that was not
     * successful.
     */
    public interface CurrentUserUpdateCallback{
        void onCurrentUserUpdateSuccess(CurrentUser user);

        void onCurrentUserUpdateFailure(Exception e);
    }

    private final CurrentUserRealm mCurrentUserRealm;

    public SplitifyUserApi(Context context) {
        super(context);
        mCurrentUserRealm = new CurrentUserRealm();
    }

    @Override
    public void close() {
        super.close();

        mCurrentUserRealm.close();
    }

    @UiThread
    private void storeUser(final CurrentUser user){
        mCurrentUserRealm.storeUser(user);
    }

    /**
     * Returns null when the body is not JSON or lacks an "avatar" object; an IOException from
     * reading the body reaches the caller.
     */
    public AvatarImage getAvatarFromResponse(Response response) throws IOException {
        AvatarImage avatar;
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONObject userObject = jsonObject.getJSONObject("avatar");

            avatar = gsonBuilder().fromJson(userObject.toString(), AvatarImage.class);

        } catch (JSONException e) {
            return null;
        }
        return avatar;
    }

    public CurrentUser getCurrentUserFrom(Response response) throws IOException {
        CurrentUser currentUser;
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONObject userObject = jsonObject.getJSONObject("user");

            // Uses its own Gson rather than gsonBuilder(): the exclusion strategy skips every
            // field declared by RealmObject itself, so only fields from CurrentUser and its other
            // superclasses are filled, and no class is skipped as a whole.
            Gson gson = new GsonBuilder()
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return f.getDeclaringClass().equals(RealmObject.class);
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .create();
            currentUser = gson.fromJson(userObject.toString(), CurrentUser.class);

        } catch (JSONException e) {
            return null;
        }
        return currentUser;
    }

    public void loadCurrentUser(){
        Timber.d("loadCurrentUser()");

        // No caller callback: failures are only logged, and success is visible only through the
        // stored user and the posted event.
        SplitifyApi.sharedInstance().loadCurrentUser(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.i("loadCurrentUserFailure: ", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)){
                    CurrentUser user = getCurrentUserFrom(response);
                    // An unparseable user produces no store and no event.
                    if(user != null) {
                        Timber.i("loadCurrentUserSuccess");

                        storeUser(user);

                        onCurrentUserRefreshed(user);
                    }
                }else{
                    // The return value is ignored because there is no callback to notify.
                    showErrorMessage(response, null);
                }
            }
        });
    }

    public void onCurrentUserRefreshed(CurrentUser user) {
        // Every subscriber registered on the default bus receives the refreshed user.
        EventBus.getDefault().post(new CurrentUserRefreshedEvent(user));
    }

    public void registerUser(CurrentUser user, String password, final CurrentUserUpdateCallback callback){
        Timber.d("updateCurrentUser()");

        SplitifyApi.sharedInstance().registerUser(user, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null) {
                    Timber.i("updateCurrentUserFailed: ", e);

                    callback.onCurrentUserUpdateFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)){
                    CurrentUser user = getCurrentUserFrom(response);

                    // Parsing failure skips storing and the event, yet the code below still
                    // reports success, so callers may receive a null user.
                    if(user != null) {
                        mCurrentUserRealm.storeUser(user);

                        onCurrentUserRefreshed(user);

                        Timber.i("updateCurrentUserSuccess");
                    }
                    if (callback != null) {
                        callback.onCurrentUserUpdateSuccess(user);
                    }
                }else if(!showErrorMessage(response, null)
                        && callback != null) {
                    callback.onCurrentUserUpdateFailure(null);
                }
            }
        });
    }

    public void updateAvatar(String encodedAvatarImage, final Callback callback){
        Timber.d("updateAvatar()");

        SplitifyApi.sharedInstance().updateAvatar(encodedAvatarImage, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null) {
                    Timber.i("updateAvatarFailed: ", e);

                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)){
                    // peekBody copies the body, up to Long.MAX_VALUE bytes, into a separate
                    // response, so parsing it leaves the original body unread for the caller's
                    // onResponse.
                    AvatarImage avatarImage = getAvatarFromResponse(
                            response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build());

                    if(avatarImage == null){
                        if (callback != null) {
                            // A successful status without an "avatar" object is turned into a
                            // synthetic IOException for the caller.
                            callback.onFailure(call, new IOException("Response does not contain avatar"));
                        }
                    }else {
                        Timber.i("updateAvatarSuccess");

                        if (callback != null) {
                            // The caller gets the original response, whose body has not yet been
                            // consumed.
                            callback.onResponse(call, response);
                        }
                    }
                }else if(!showErrorMessage(response, null)
                        && callback != null) {
                    // The caller's onFailure must handle a null exception here.
                    callback.onFailure(call, null);
                }
            }
        });
    }

    public void updateCurrentUser(CurrentUser user, final CurrentUserUpdateCallback callback){
        Timber.d("updateCurrentUser()");

        // Handles the reply exactly like registerUser, including a success callback with a null
        // user when parsing fails.
        SplitifyApi.sharedInstance().updateCurrentUser(user, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null) {
                    Timber.i("updateCurrentUserFailed: ", e);

                    callback.onCurrentUserUpdateFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)){
                    CurrentUser user = getCurrentUserFrom(response);

                    if(user != null) {
                        mCurrentUserRealm.storeUser(user);

                        onCurrentUserRefreshed(user);

                        Timber.i("updateCurrentUserSuccess");
                    }
                    if (callback != null) {
                        callback.onCurrentUserUpdateSuccess(user);
                    }
                }else if(!showErrorMessage(response, null)
                        && callback != null) {
                    callback.onCurrentUserUpdateFailure(null);
                }
            }
        });
    }
}
