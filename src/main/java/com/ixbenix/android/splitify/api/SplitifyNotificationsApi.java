/*
 * Loads notifications through SplitifyApi.sharedInstance(), either one page or with no page
 * argument, and maps the response's 'notifications' array to Notification objects with
 * gsonBuilder(). Each successful load stores the list in NotificationsRealm, posts a
 * NotificationsRefreshedEvent on the default EventBus, and then calls the optional
 * NotificationsLoadedCallback. Only the unpaged load also stamps SplitifyMetadataRealm first. A
 * JSONException reaches the callback as itself, a network error as its IOException, and an error
 * status as null when showErrorMessage returns false.
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;

import com.ixbenix.android.splitify.events.NotificationsRefreshedEvent;
import com.ixbenix.android.splitify.models.Notification;
import com.ixbenix.android.splitify.realm.NotificationsRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyNotificationsApi extends SplitifyBaseApi {

    private final NotificationsRealm mNotificationsRealm;
    /**
     * Touched only by the unpaged load, after its body has parsed.
     */
    private final SplitifyMetadataRealm mSplitifyMetadataRealm;

    /**
     * The page given to success echoes the requested page for the paged load and is 0 for the
     * unpaged one.
     */
    public interface NotificationsLoadedCallback{
        void onNotificationsLoadFailure(Exception ex);
        void onNotificationsLoadSuccess(List<Notification> notifications, int page);
    }

    public SplitifyNotificationsApi(Context context) {
        super(context);

        mNotificationsRealm = new NotificationsRealm();
        mSplitifyMetadataRealm = new SplitifyMetadataRealm();
    }

    /**
     * Posts on EventBus.getDefault(), so every subscriber registered for
     * NotificationsRefreshedEvent gets the list, whether or not a callback was passed.
     */
    private void onNotificationsRefreshed(ArrayList<Notification> notifications) {
        EventBus.getDefault().post(new NotificationsRefreshedEvent(notifications));
    }

    /**
     * Unlike the unpaged variant, this leaves SplitifyMetadataRealm untouched. The page argument
     * is passed through to the shared client and echoed to the callback.
     */
    public void loadNotifications(int page, final NotificationsLoadedCallback callback) {
        Timber.i("loadNotifications()");
        SplitifyApi.sharedInstance().loadNotifications(
                page,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            Timber.i("loadNotificationsFail : ", e);
                            callback.onNotificationsLoadFailure(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            try {
                                // Reads the body once. A non-object body or a missing
                                // 'notifications' array throws JSONException, which is caught
                                // below and handed to the callback. An IOException while reading
                                // is not caught here.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                JSONArray notificationArray = jsonObject.getJSONArray("notifications");

                                Timber.i("loadNotificaitonsSuccess");
                                Timber.d("notifications: " + notificationArray.toString());

                                // Gson maps the whole array at once. Copying Arrays.asList into a
                                // new ArrayList gives a resizable list, and an empty array gives
                                // an empty list that is still stored and posted.
                                Notification[] notificationsArray = gsonBuilder().fromJson(notificationArray.toString(),
                                        Notification[].class);
                                ArrayList<Notification> notifications =
                                        new ArrayList<>(Arrays.asList(notificationsArray));

                                // Store, then broadcast, then callback, all with the same list
                                // instance.
                                mNotificationsRealm.storeNotificationsInRealm(notifications);
                                onNotificationsRefreshed(notifications);

                                if (callback != null) {
                                    callback.onNotificationsLoadSuccess(notifications, page);
                                }
                            } catch(JSONException e) {
                                if (callback != null) {
                                    callback.onNotificationsLoadFailure(e);
                                }
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onNotificationsLoadFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    public void loadNotifications(final NotificationsLoadedCallback callback) {
        Timber.i("loadNotifications()");
        SplitifyApi.sharedInstance().loadNotifications(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            Timber.i("loadNotificationsFail : ", e);
                            callback.onNotificationsLoadFailure(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                JSONArray notificationArray = jsonObject.getJSONArray("notifications");

                                Timber.i("loadNotificaitonsSuccess");
                                Timber.d("notifications: " + notificationArray.toString());

                                Notification[] notificationsArray = gsonBuilder().fromJson(notificationArray.toString(),
                                        Notification[].class);
                                ArrayList<Notification> notifications =
                                        new ArrayList<>(Arrays.asList(notificationsArray));

                                // Runs only after the body has parsed, so a JSONException leaves
                                // the timestamp unchanged. It is set before the list is stored.
                                mSplitifyMetadataRealm.setSplitifyNotificationsUpdatedDateToNow();
                                mNotificationsRealm.storeNotificationsInRealm(notifications);

                                onNotificationsRefreshed(notifications);

                                if (callback != null) {
                                    callback.onNotificationsLoadSuccess(notifications, 0);
                                }
                            } catch(JSONException e) {
                                if (callback != null) {
                                    callback.onNotificationsLoadFailure(e);
                                }
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onNotificationsLoadFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    public void notificationRead(Notification notification) {
        // Fire-and-forget: the result of marking as read is ignored
        SplitifyApi.sharedInstance().markNotificationRead(
                notification,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Closing the response without reading its body releases the resources
                        // OkHttp holds for it.
                        response.close();
                    }
                }
        );
    }
}
