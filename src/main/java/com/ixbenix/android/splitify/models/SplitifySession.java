/*
 * Stores a Realm object keyed by a string uuid that holds a numeric user id and a session token
 * string. Access goes through realmGet$/realmSet$ so a managed proxy reads the database rather
 * than the fields.
 */
package com.ixbenix.android.splitify.models;

import io.realm.RealmObject;
import io.realm.SplitifySessionRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class SplitifySession extends RealmObject implements SplitifySessionRealmProxyInterface {

    /**
     * Realm keeps at most one stored session per uuid.
     */
    @PrimaryKey
    private String uuid;
    /**
     * Until they are set, userId is 0 and sessionToken is null.
     */
    private long userId;
    private String sessionToken;

    public SplitifySession() {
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

    public long getUserId() {
        return realmGet$userId();
    }

    public void setUserId(long userId) {
        realmSet$userId(userId);
    }

    public String getSessionToken() {
        return realmGet$sessionToken();
    }

    public void setSessionToken(String sessionToken) {
        realmSet$sessionToken(sessionToken);
    }

    /**
     * These are field-backed implementations; a managed proxy overrides them.
     */
    @Override
    public String realmGet$sessionToken() {
        return sessionToken;
    }

    @Override
    public long realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$uuid() {
        return uuid;
    }

    @Override
    public void realmSet$sessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    public void realmSet$userId(long userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$uuid(String uuid) {
        this.uuid = uuid;
    }
}
