/*
 * Pairs an ActivityMember with an amount in cents, as a plain object that is moved through parcels
 * and is not stored in Realm. The two-argument constructor sets both fields, while the empty one
 * is used when the object is read back from a parcel.
 */
package com.ixbenix.android.splitify.models;

import org.parceler.Parcel;

@Parcel
public class SettlementMember {
    public ActivityMember mActivityMember;
    public long mCents;

    public SettlementMember() {

    }

    public SettlementMember (ActivityMember m, long cents) {
        this.mActivityMember = m;
        this.mCents = cents;
    }

    public ActivityMember getmActivityMember() {
        return mActivityMember;
    }

    public void setmActivityMember(ActivityMember mActivityMember) {
        this.mActivityMember = mActivityMember;
    }

    public long getmCents() {
        return mCents;
    }

    public void setmCents(long mCents) {
        this.mCents = mCents;
    }
}
