/*
 * Writes an ExpensePayee to a Parcel and reads it back using the same identity-key scheme as the
 * expense wrapper. The stream holds the key first, then amount, id, the user_set flag as an int,
 * and finally the nested user. The shared IdentityCollection is passed to User$$Parcelable, so a
 * user already written appears only as its key. read and write must keep this field order in step.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ExpensePayee$$Parcelable
    implements Parcelable, ParcelWrapper<ExpensePayee>
{

    private ExpensePayee expensePayee;

    public ExpensePayee$$Parcelable(ExpensePayee expensePayee)
    {
        this.expensePayee = expensePayee;
    }

    public int describeContents()
    {
        return 0;
    }

    public ExpensePayee getParcel()
    {
        return expensePayee;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(expensePayee, parcel, i, new IdentityCollection());
    }

    public static ExpensePayee read(Parcel parcel, IdentityCollection identitycollection)
    {
        ExpensePayee expensePayee;
        int i;
        i = parcel.readInt();
        // A known key returns the payee already rebuilt in this parcel, unless that key is only
        // reserved. A reserved key means the payee is still being built and is reported as an
        // instance loop.
        if (identitycollection.containsKey(i))
        {
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ExpensePayee)identitycollection.get(i);
        }
        // The new payee is registered under its reserved key before its fields are read, so later
        // back-references resolve to this same object.
        i = identitycollection.reserve();
        expensePayee = new ExpensePayee();
        identitycollection.put(i, expensePayee);
        expensePayee.realmSet$amount(parcel.readLong());
        expensePayee.realmSet$id(parcel.readLong());
        boolean flag;
        // Only 1 reads as true.
        if (parcel.readInt() == 1)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        expensePayee.realmSet$user_set(flag);
        expensePayee.realmSet$user(User$$Parcelable.read(parcel, identitycollection));
        return expensePayee;
    }

    public static void write(ExpensePayee expensePayee, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int j = identitycollection.getKey(expensePayee);
        // -1 means this payee has not been written into this parcel yet; any other key is written
        // alone.
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identitycollection.put(expensePayee));
        parcel.writeLong(expensePayee.realmGet$amount());
        parcel.writeLong(expensePayee.realmGet$id());
        char c;
        if (expensePayee.realmGet$user_set())
        {
            c = '\001';
        } else
        {
            c = '\0';
        }
        // Writes 1 or 0, matching the read side's check against 1.
        parcel.writeInt(c);
        // The user comes last, in the same position where read expects it.
        User$$Parcelable.write(expensePayee.realmGet$user(), parcel, i, identitycollection);
    }

    public static final ExpensePayeeParcelableCreator CREATOR = new ExpensePayeeParcelableCreator();
    // Inner Class
    public static final class ExpensePayeeParcelableCreator implements Parcelable.Creator<ExpensePayee$$Parcelable>{

        public ExpensePayee$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh collection, matching writeToParcel's.
            return new ExpensePayee$$Parcelable(ExpensePayee$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ExpensePayee$$Parcelable[] newArray(int i)
        {
            return new ExpensePayee$$Parcelable[i];
        }

    }

}
