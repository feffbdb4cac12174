/*
 * Declares paired realmGet$/realmSet$ accessors for a stored comment: an int id, text fields, two
 * User references, an activity id and a read flag. Each getter reads one field and its setter
 * replaces it, with no required order between calls.
 */
package io.realm;

import com.ixbenix.android.splitify.models.User;

public interface ActivityCommentRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public User realmGet$user();
    public void realmSet$user(User value);
    public String realmGet$activityComment();
    public void realmSet$activityComment(String value);
    public String realmGet$extras();
    public void realmSet$extras(String value);
    public User realmGet$owner();
    public void realmSet$owner(User value);
    public String realmGet$notificationType();
    public void realmSet$notificationType(String value);
    /**
     * A long, unlike this record's int id, and the same type as the long id of an activity.
     */
    public long realmGet$activityId();
    public void realmSet$activityId(long value);
    public boolean realmGet$read();
    public void realmSet$read(boolean value);
}
