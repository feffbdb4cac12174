/*
 * One participant of a Fine: a primary-key id and the User it refers to, stored in Realm and
 * parcelled through Parceler. Fine identifies its members by this user's id when deciding who is
 * involved in a fine.
 */
package com.ixbenix.android.splitify.models;

import io.realm.FineMemberRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class FineMember extends RealmObject implements FineMemberRealmProxyInterface {
    @PrimaryKey
    public long id;

    public User user;

    /**
     * When the instance is a RealmObjectProxy it is asked to inject its object context; a plain
     * instance is left unchanged.
     */
    public FineMember() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public User getUser() {
        return realmGet$user();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }

}
