/*
 * Declares Realm accessor pairs for a notification: its type, read flag, id, creation Date,
 * message and extras strings, and its links to NotificationActivity and NotificationUser objects.
 */
package io.realm;

import com.ixbenix.android.splitify.models.NotificationActivity;
import com.ixbenix.android.splitify.models.NotificationUser;

import java.util.Date;

public interface NotificationRealmProxyInterface {
    public String realmGet$notification_type();
    public void realmSet$notification_type(String value);
    /**
     * read is a primitive boolean, so it has no null state.
     */
    public boolean realmGet$read();
    public void realmSet$read(boolean value);
    public long realmGet$id();
    public void realmSet$id(long value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$extras();
    public void realmSet$extras(String value);
    public NotificationActivity realmGet$activity();
    public void realmSet$activity(NotificationActivity value);
    public NotificationUser realmGet$owner();
    public void realmSet$owner(NotificationUser value);
    /**
     * Three links reach NotificationUser: owner, user and this notification_users list.
     */
    public RealmList<NotificationUser> realmGet$notification_users();
    public void realmSet$notification_users(RealmList<NotificationUser> value);
    public NotificationUser realmGet$user();
    public void realmSet$user(NotificationUser value);
}
