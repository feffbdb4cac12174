/*
 * Keeps app identity and sync bookkeeping in two stores. The private "SplitifySettings"
 * preferences hold the install uuid, session token and user id as strings. Realm holds
 * SplitifySession rows and a SplitifyMetadata row. getSession matches sessions against the install
 * uuid that createUuid puts in preferences. The sync-date setters load a detached metadata copy,
 * stamp the current time on it and write it back.
 */
package com.ixbenix.android.splitify.realm;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.models.SplitifyMetadata;
import com.ixbenix.android.splitify.models.SplitifySession;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.UUID;

public class SplitifyMetadataRealm extends SplitifyBaseRealm {

    public void checkAndCreateUuid() {
        String uuid = getAppUuid();
        if (uuid == null) {
            // The returned uuid is not used. The call only ensures one is stored, and it never
            // replaces an existing uuid.
            uuid = createUuid();
        }
    }


    /**
     * Unlike checkAndCreateUuid, this always overwrites any stored uuid.
     */
    public String createUuid() {
        String uuid = UUID.randomUUID().toString();

        // Store the uuid
        SharedPreferences.Editor editor = getApplicationPreferences().edit();
        editor.putString("uuid", uuid);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getAppUuid already sees the new value.
        editor.apply();

        return uuid;
    }

    // MARK: - Preference Getters

    public String getAppSessionToken() {
        return getApplicationPreferences().getString("session_id", null);
    }

    public String getAppUserId() {
        return getApplicationPreferences().getString("user_id", null);
    }



    public String getAppUuid() {
        return getApplicationPreferences().getString("uuid", null);
    }

    public SharedPreferences getApplicationPreferences() {
        // Every preference getter and setter here shares this one file, opened with MODE_PRIVATE.
        return SplitifyApplication.getContext().getSharedPreferences("SplitifySettings", Context.MODE_PRIVATE);
    }

    // MARK: - Session Manager methods

    public SplitifySession getSession() {
        Realm realm  = getRealm();

        RealmQuery<SplitifySession> query = realm.where(SplitifySession.class);
        // Sessions are keyed by the install uuid, so a newly created uuid leaves earlier sessions
        // unmatched.
        query.equalTo("uuid", getAppUuid());

        RealmResults<SplitifySession> sessions = query.findAll();
        if (sessions.size() >= 1) {
            // Returns the first match as a managed object tied to the open instance, or null when
            // there is none.
            return sessions.get(0);
        }
        return null;
    }

    public Date getSplitifyActivitiesUpdatedDateToNow() {
        SplitifyMetadata splitifyMetadata = getSplitifyMetadata();
        // Reading a date goes through getSplitifyMetadata, so it can create the metadata row as a
        // side effect.
        return splitifyMetadata.getActivitiesSyncedDate();
    }

    public Date getSplitifyCurrenciesUpdatedDateToNow() {
        SplitifyMetadata splitifyMetadata = getSplitifyMetadata();
        return splitifyMetadata.getCurrenciesSyncedDate();
    }


    public SplitifyMetadata getSplitifyMetadata()
    {
        Realm realm  = Realm.getDefaultInstance();
        SplitifyMetadata splitifyMetadata = realm.where(SplitifyMetadata.class).findFirst();
        // The row is created lazily on first access with a random uuid. Later calls find this row
        // instead of creating another.
        if(splitifyMetadata == null) {
            splitifyMetadata = new SplitifyMetadata();
            splitifyMetadata.setUuid(UUID.randomUUID().toString());

            realm.beginTransaction();
            splitifyMetadata = realm.copyToRealmOrUpdate(splitifyMetadata);
            realm.commitTransaction();
        }
        // The caller gets a detached copy. Changes to it reach Realm only when written back, as
        // the setters below do.
        SplitifyMetadata detached = realm.copyFromRealm(splitifyMetadata);
        realm.close();
        return detached;
    }

    public Date getSplitifyNotificationsUpdatedDateToNow() {
        SplitifyMetadata splitifyMetadata = getSplitifyMetadata();
        return splitifyMetadata.getNotificationsSyncedDate();
    }


    public void setAppSessionToken(String sessionToken) {
        SharedPreferences.Editor editor = getApplicationPreferences().edit();
        editor.putString("session_id", sessionToken);
        editor.apply();
    }

    public void setAppUserId(String user_id) {
        SharedPreferences.Editor editor = getApplicationPreferences().edit();
        editor.putString("user_id", user_id);
        editor.apply();
    }

    public void setSession(final String uuid, final long userId, final String sessionToken) {
        final SplitifySession session = new SplitifySession();
        session.setUserId(userId);
        session.setUuid(uuid);
        session.setSessionToken(sessionToken);
        Realm realm = Realm.getDefaultInstance();
        // executeTransaction commits when execute returns and cancels if it throws. A stored
        // session with the same primary key is overwritten.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(session);
            }
        });
        realm.close();
    }


    public void setSplitifyActivitiesUpdatedDateToNow() {
        SplitifyMetadata splitifyMetadata = getSplitifyMetadata();
        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The metadata is a detached copy, so setting the date needs no transaction.
        // copyToRealmOrUpdate then writes it over the stored row, matched by primary key.
        splitifyMetadata.setActivitiesSyncedDate(new Date());

        splitifyMetadata = realm.copyToRealmOrUpdate(splitifyMetadata);
        realm.commitTransaction();
        realm.close();
    }

    public void setSplitifyCurrenciesUpdatedDateToNow() {
        SplitifyMetadata splitifyMetadata = getSplitifyMetadata();
        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();

        // Only the currencies date changes; every other field is written back as it was read.
        splitifyMetadata.setCurrenciesSyncedDate(new Date());

        splitifyMetadata = realm.copyToRealmOrUpdate(splitifyMetadata);
        realm.commitTransaction();
        realm.close();

    }


    public void setSplitifyNotificationsUpdatedDateToNow() {
        SplitifyMetadata splitifyMetadata = getSplitifyMetadata();
        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();

        splitifyMetadata.setNotificationsSyncedDate(new Date());

        splitifyMetadata = realm.copyToRealmOrUpdate(splitifyMetadata);
        realm.commitTransaction();
        realm.close();
    }


}
