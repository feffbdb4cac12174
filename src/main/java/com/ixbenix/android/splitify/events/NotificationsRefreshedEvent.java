package com.ixbenix.android.splitify.events;

import com.ixbenix.android.splitify.models.Notification;

import java.util.ArrayList;

/**
 * Posted on the default EventBus after a page of notifications has been loaded and stored.
 */
public class NotificationsRefreshedEvent {

    private final ArrayList<Notification> mNotifications;

    public NotificationsRefreshedEvent(ArrayList<Notification> notifications) {
        mNotifications = notifications;
    }
}
