/*
 * Flattens an ExpensePayer into an Android Parcel and rebuilds it, so a payer can be passed
 * between components as a Parcelable. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and call the static write or read. Other wrappers call write and read with
 * their own shared collection when a payer is nested inside them. Each object gets an integer key,
 * and a later reference to an object already in the collection is written as that key alone. The
 * values must be read in the order they are written: key, amount, id, user_set flag, then the
 * nested User.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ExpensePayer$$Parcelable
    implements Parcelable, ParcelWrapper<ExpensePayer>
{

    private ExpensePayer expensePayer;
    /**
     * Android uses CREATOR to rebuild the wrapper, and each rebuild reads with a new identity map.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public ExpensePayer$$Parcelable(ExpensePayer expensePayer) {
        this.expensePayer = expensePayer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(expensePayer, parcel, flags, new IdentityCollection());
    }

    public static void write(ExpensePayer payer, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(payer);
        // getKey gives -1 for a payer not yet written; a payer already written goes out as its key
        // only, so it is stored once and comes back as one shared instance.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(payer));
            parcel.writeLong(payer.realmGet$amount());
            parcel.writeLong(payer.realmGet$id());
            // The flag is written as an int, 1 or 0, and read turns only 1 back into true.
            parcel.writeInt(((payer.realmGet$user_set())? 1 : 0));
            User$$Parcelable.write(payer.realmGet$user(), parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public ExpensePayer getParcel() {
        return expensePayer;
    }

    public static ExpensePayer read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but has no object yet means an object loop while building, so
            // reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((ExpensePayer) identityMap.get(identity));
            }
        } else {
            // The key is reserved and the empty payer registered before the nested User is read,
            // so a reference back to this payer inside that User resolves to this same instance.
            int key = identityMap.reserve();
            ExpensePayer payer = new ExpensePayer();
            identityMap.put(key, payer);
            long amount = parcel.readLong();
            long id = parcel.readLong();
            boolean userSet = (parcel.readInt() == 1);
            User user = User$$Parcelable.read(parcel, identityMap);
            payer.realmSet$amount(amount);
            payer.realmSet$id(id);
            payer.realmSet$user_set(userSet);
            payer.realmSet$user(user);
            return payer;
        }
    }

    public static final class ParcelCreator implements Parcelable.Creator<ExpensePayer$$Parcelable> {

        @Override
        public ExpensePayer$$Parcelable createFromParcel(Parcel parcel) {
            return new ExpensePayer$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ExpensePayer$$Parcelable[] newArray(int size) {
            return new ExpensePayer$$Parcelable[size];
        }

    }

}
