/*
 * Holds one comment or notification on an activity as a Realm object whose @Expose fields Gson
 * fills from JSON. Each stored field has a public getter and setter that route through
 * realmGet$/realmSet$ hooks. A Realm proxy subclass can override those hooks, while plain
 * instances read and write the fields directly. The activity link is not stored in Realm, and it
 * must be set with setActivity before the no-argument setActivityId copies its id.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.ActivityCommentRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ActivityComment extends RealmObject implements ActivityCommentRealmProxyInterface {

    public ActivityComment() {
        // Realm proxies need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Expose @SerializedName("activity_comment") public String activityComment;
    public String getActivityComment() { return realmGet$activityComment(); }
    public void setActivityComment(String activityComment) { realmSet$activityComment(activityComment); }
    @Override public String realmGet$activityComment() { return activityComment; }
    @Override public void realmSet$activityComment(String activityComment) { this.activityComment = activityComment; }

    public long activityId;
    public long getActivityId() { return realmGet$activityId(); }
    /**
     * This reads the id from the ignored activity field, so setActivity must be called first. On a
     * fresh or Realm-loaded comment, activity is still null here and this call throws a
     * NullPointerException.
     */
    public void setActivityId() { realmSet$activityId(activity.getId()); }
    /**
     * The int argument widens to the long field, so any int id is kept exactly.
     */
    public void setActivityId(int activityId) { realmSet$activityId(activityId); }
    @Override public long realmGet$activityId() { return activityId; }
    @Override public void realmSet$activityId(long activityId) { this.activityId = activityId; }

    @Expose @SerializedName("created_at") public String createdAt;
    public String getCreatedAt() { return realmGet$createdAt(); }
    public void setCreatedAt(String createdAt) { realmSet$createdAt(createdAt); }
    @Override public String realmGet$createdAt() { return createdAt; }
    @Override public void realmSet$createdAt(String createdAt) { this.createdAt = createdAt; }

    @Expose @SerializedName("extras") public String extras;
    public String getExtras() { return realmGet$extras(); }
    public void setExtras(String extras) { realmSet$extras(extras); }
    @Override public String realmGet$extras() { return extras; }
    @Override public void realmSet$extras(String extras) { this.extras = extras; }

    /**
     * Not mapped to JSON; a comment parsed from the server starts with read false until code sets
     * it.
     */
    public boolean read;
    public boolean isRead() { return realmGet$read(); }
    public void setRead(boolean read) { realmSet$read(read); }
    @Override public boolean realmGet$read() { return read; }
    @Override public void realmSet$read(boolean read) { this.read = read; }

    @Expose @SerializedName("message") public String message;
    public String getMessage() { return realmGet$message(); }
    public void setMessage(String message) { realmSet$message(message); }
    @Override public String realmGet$message() { return message; }
    @Override public void realmSet$message(String message) { this.message = message; }

    @Expose @SerializedName("notification_type") public String notificationType;
    public String getNotificationType() { return realmGet$notificationType(); }
    public void setNotificationType(String notificationType) {
        realmSet$notificationType(notificationType);
    }
    @Override public String realmGet$notificationType() { return notificationType; }
    @Override public void realmSet$notificationType(String notificationType) { this.notificationType = notificationType; }

    @Expose @SerializedName("owner") public User owner;
    public User getOwner() { return realmGet$owner(); }
    public void setOwner(User owner) { realmSet$owner(owner); }
    @Override public User realmGet$owner() { return owner; }
    @Override public void realmSet$owner(User owner) { this.owner = owner; }

    /**
     * Realm primary key; the same value comes from the JSON "id" key, so a comment's server id is
     * also its row identity in Realm.
     */
    @PrimaryKey
    @Expose @SerializedName("id") public int id;
    /**
     * The public pair boxes the primitive int. getId never returns null, but passing null to setId
     * throws a NullPointerException while unboxing.
     */
    public Integer getId() { return realmGet$id(); }
    public void setId(Integer id) { realmSet$id(id); }
    @Override public int realmGet$id() { return id; }
    @Override public void realmSet$id(int id) { this.id = id; }

    @Expose @SerializedName("user") public User user;
    public User getUser () { return realmGet$user(); }
    public void setUser (User user) {
        realmSet$user(user);
    }
    @Override public User realmGet$user() { return user; }
    @Override public void realmSet$user(User user) { this.user = user; }

    @Ignore public Activity activity;
    public void setActivity (Activity activity) {
        this.activity = activity;
    }
    public Activity getActivity () { return this.activity; }
}
