/*
 * Stores a Realm object keyed by a string uuid that holds three Date values, one each for
 * activities, currencies and notifications. The getters and setters route through
 * realmGet$/realmSet$ so that a managed proxy reads and writes the database instead of the fields.
 * The class carries no Gson or Parceler annotations.
 */
package com.ixbenix.android.splitify.models;

import io.realm.RealmObject;
import io.realm.SplitifyMetadataRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class SplitifyMetadata extends RealmObject implements SplitifyMetadataRealmProxyInterface {

    /**
     * As the primary key, uuid lets Realm keep at most one stored object per uuid value.
     */
    @PrimaryKey
    private String uuid;
    /**
     * Each date stays null until it is set, so a reader must handle null before the first
     * assignment.
     */
    private Date activitiesSyncedDate;
    private Date currenciesSyncedDate;
    private Date notificationsSyncedDate;

    public SplitifyMetadata() {
        // Realm proxies set up their object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUuid() {
        return realmGet$uuid();
    }

    public void setUuid(String uuid) {
        realmSet$uuid(uuid);
    }

    public Date getActivitiesSyncedDate() {
        return realmGet$activitiesSyncedDate();
    }

    public void setActivitiesSyncedDate(Date activitiesSyncedDate) {
        realmSet$activitiesSyncedDate(activitiesSyncedDate);
    }

    public Date getCurrenciesSyncedDate() {
        return realmGet$currenciesSyncedDate();
    }

    public void setCurrenciesSyncedDate(Date currenciesSyncedDate) {
        realmSet$currenciesSyncedDate(currenciesSyncedDate);
    }

    public Date getNotificationsSyncedDate() {
        return realmGet$notificationsSyncedDate();
    }

    public void setNotificationsSyncedDate(Date notificationsSyncedDate) {
        realmSet$notificationsSyncedDate(notificationsSyncedDate);
    }

    /**
     * These are field-backed implementations of the proxy interface; a managed proxy overrides
     * them, so the public getters above must keep calling these rather than reading the fields.
     */
    @Override
    public Date realmGet$activitiesSyncedDate() {
        return activitiesSyncedDate;
    }

    @Override
    public Date realmGet$currenciesSyncedDate() {
        return currenciesSyncedDate;
    }

    @Override
    public Date realmGet$notificationsSyncedDate() {
        return notificationsSyncedDate;
    }

    @Override
    public String realmGet$uuid() {
        return uuid;
    }

    @Override
    public void realmSet$activitiesSyncedDate(Date activitiesSyncedDate) {
        // Only the Date reference is stored here, so changing the passed Date afterwards also
        // changes what this plain instance holds.
        this.activitiesSyncedDate = activitiesSyncedDate;
    }

    @Override
    public void realmSet$currenciesSyncedDate(Date currenciesSyncedDate) {
        this.currenciesSyncedDate = currenciesSyncedDate;
    }

    @Override
    public void realmSet$notificationsSyncedDate(Date notificationsSyncedDate) {
        this.notificationsSyncedDate = notificationsSyncedDate;
    }

    @Override
    public void realmSet$uuid(String uuid) {
        this.uuid = uuid;
    }
}
