/*
 * Turns an Activity into an Android Parcel and back, so an Activity can go wherever a Parcelable
 * is required. writeToParcel and CREATOR each start a fresh IdentityCollection and pass it to the
 * static write and read methods. Those methods hand it on to the Image, User and ActivityCurrency
 * writers and readers, so an instance seen again is written as its key alone. write and read
 * handle the fields in one fixed order and must stay in step, because the reader takes values only
 * by position.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbenix.android.splitify.parceler.EmptyRealmListExpenseParcelerConverter;
import com.ixbenix.android.splitify.parceler.EmptyRealmListFineParcelerConverter;
import com.ixbenix.android.splitify.parceler.EmptyRealmListPaymentParcelerConverter;
import com.ixbenix.android.splitify.parceler.RealmListActivityMemberParcelableConverter;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one Activity; Parceler's ParcelWrapper lets callers get the Activity back through
 * getParcel.
 */
public class Activity$$Parcelable
        implements Parcelable, ParcelWrapper<Activity>
{

    /**
     * The wrapped instance; it is whatever was passed in or read, possibly null.
     */
    private Activity activity;

    public Activity$$Parcelable(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents()
    {
        return 0;
    }

    public Activity getParcel()
    {
        return activity;
    }

    /**
     * Each top-level write gets its own IdentityCollection, so keys are shared only within this
     * one parcel.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        write(activity, parcel, i, new IdentityCollection());
    }

    /**
     * Writes either a back-reference key or a new key followed by every field. If this Activity
     * instance is reached a second time during one write, only its existing key is written.
     */
    public static void write(Activity activity, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        int key = identityCollection.getKey(activity);
        // getKey returns -1 for an instance not yet recorded.
        if(key != -1)
        {
            parcel.writeInt(key);
        }
        else
        {
            // Registers the instance before its nested objects are written, so a nested path back
            // to it writes just this key.
            parcel.writeInt(identityCollection.put(activity));
            // Field order from here on is the layout read expects, beginning with image, payments
            // and totalExpenses; add, remove or reorder a field in both methods alike.
            Image$$Parcelable.write(activity.realmGet$image(), parcel, i, identityCollection);

            (new EmptyRealmListPaymentParcelerConverter()).toParcel(activity.realmGet$payments(), parcel);

            parcel.writeLong(activity.realmGet$totalExpenses());
            parcel.writeString(activity.realmGet$categoryData());
            parcel.writeLong(activity.realmGet$totalPayments());
            User$$Parcelable.write(activity.realmGet$deleter(), parcel, i, identityCollection);
            parcel.writeSerializable(activity.realmGet$createdAt());
            parcel.writeString(activity.realmGet$lastUpdatedDate());
            // A boolean goes as an int, 1 for true and 0 for false; read treats only 1 as true.
            parcel.writeInt(activity.realmGet$hasUnreadNotifications() ? 1 : 0);
            (new RealmListActivityMemberParcelableConverter()).toParcel(activity.realmGet$members(), parcel);
            (new EmptyRealmListFineParcelerConverter()).toParcel(activity.realmGet$fines(), parcel);
            parcel.writeString(activity.realmGet$name());
            parcel.writeLong(activity.realmGet$lastLoadedCommentId());
            ActivityCurrency$$Parcelable.write(activity.realmGet$currency(), parcel, i, identityCollection);
            parcel.writeString(activity.realmGet$company());
            parcel.writeInt(activity.realmGet$unread_notifications_count());
            parcel.writeLong(activity.realmGet$id());
            parcel.writeInt(activity.realmGet$activityType());
            User$$Parcelable.write(activity.realmGet$user(), parcel, i, identityCollection);

            (new EmptyRealmListExpenseParcelerConverter()).toParcel(activity.realmGet$expenses(), parcel);

            parcel.writeSerializable(activity.realmGet$updatedAt());
        }
    }

    /**
     * Mirrors write: the first int is the identity key, and a key already in the collection means
     * the rest of this object is not in the parcel.
     */
    public static Activity read(Parcel parcel, IdentityCollection identityCollection)
    {
        int i = parcel.readInt();
        if(identityCollection.containsKey(i))
        {
            // A reserved key with no finished object means the reader is still inside this
            // object's construction.
            if(identityCollection.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (Activity)identityCollection.get(i);
        }
        // Reserves a slot, then stores the new Activity in it before any nested read, so a
        // back-reference met later in the parcel resolves to this same instance.
        int j = identityCollection.reserve();
        Activity activity = new Activity();

        identityCollection.put(j, activity);
        activity.realmSet$image((Image) Image$$Parcelable.read(parcel, identityCollection));

        activity.realmSet$payments(((new EmptyRealmListPaymentParcelerConverter()).fromParcel(parcel)));

        activity.realmSet$totalExpenses(parcel.readLong());
        activity.realmSet$categoryData(parcel.readString());
        activity.realmSet$totalPayments(parcel.readLong());
        activity.realmSet$deleter((User) User$$Parcelable.read(parcel, identityCollection));
        activity.realmSet$createdAt((Date) parcel.readSerializable());
        activity.realmSet$lastUpdatedDate(parcel.readString());
        // Any value other than 1, including 0, reads as false.
        activity.realmSet$hasUnreadNotifications(parcel.readInt() == 1);
        activity.realmSet$members(((new RealmListActivityMemberParcelableConverter()).fromParcel(parcel)));
        activity.realmSet$fines(((new EmptyRealmListFineParcelerConverter()).fromParcel(parcel)));
        activity.realmSet$name(parcel.readString());
        activity.realmSet$lastLoadedCommentId(parcel.readLong());
        activity.realmSet$currency((ActivityCurrency) ActivityCurrency$$Parcelable.read(parcel, identityCollection));
        activity.realmSet$company(parcel.readString());
        activity.realmSet$unread_notifications_count(parcel.readInt());
        activity.realmSet$id(parcel.readLong());
        activity.realmSet$activityType(parcel.readInt());
        activity.realmSet$user((User) User$$Parcelable.read(parcel, identityCollection));
        activity.realmSet$expenses(((new EmptyRealmListExpenseParcelerConverter()).fromParcel(parcel)));

        activity.realmSet$updatedAt((Date) parcel.readSerializable());

        return activity;
    }

    /**
     * Android finds this static CREATOR field when it rebuilds the wrapper from a Parcel.
     */
    public static final ActivityParcelableCreator CREATOR = new ActivityParcelableCreator();

    public static final class ActivityParcelableCreator
            implements android.os.Parcelable.Creator<Activity$$Parcelable>
    {

        public Activity$$Parcelable createFromParcel(Parcel parcel)
        {
            // Starts a fresh IdentityCollection for each top-level read, matching writeToParcel.
            return new Activity$$Parcelable(Activity$$Parcelable.read(parcel, new IdentityCollection()));
        }

        /**
         * Android uses this to size arrays of wrappers; the slots start null.
         */
        public Activity$$Parcelable[] newArray(int i)
        {
            return new Activity$$Parcelable[i];
        }

    }

}
