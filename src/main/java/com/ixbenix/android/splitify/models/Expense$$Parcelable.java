/*
 * Flattens an Expense into an Android Parcel and rebuilds it from one. writeToParcel and the
 * CREATOR each start a fresh IdentityCollection and pass it to the static write and read methods.
 * Those methods walk the expense's fields in one fixed order and hand the same collection to the
 * nested User, MiniActivity and ActivityCurrency readers and writers. Each object gets a key, so
 * an object met a second time is written as its key alone and read back as the instance already
 * built, which keeps shared users shared. The three RealmLists are written and read through their
 * converter classes instead.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbenix.android.splitify.parceler.RealmListExpensePayeeParcelableConverter;
import com.ixbenix.android.splitify.parceler.RealmListExpensePayerParcelableConverter;
import com.ixbenix.android.splitify.parceler.RealmListImageParcelableConverter;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Expense$$Parcelable
    implements Parcelable, ParcelWrapper<Expense>
{

    private Expense expense;

    public Expense$$Parcelable(Expense expense)
    {
        this.expense = expense;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public Expense getParcel()
    {
        return expense;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(expense, parcel, i, new IdentityCollection());
    }

    /**
     * Fields are read in exactly the order write emits them, with the same types. Any change to
     * one method must be mirrored in the other, or every later field is read from the wrong bytes.
     */
    public static Expense read(Parcel parcel, IdentityCollection identitycollection)
    {
        Expense expense;
        int i;
        // The first int is always the identity key written by write.
        i = parcel.readInt();
        // A known key means this expense was already rebuilt earlier in the same parcel, so the
        // existing instance is returned and no fields follow in the stream.
        if (identitycollection.containsKey(i))
        {
            // A key that is still only reserved points back to an expense whose fields are still
            // being read, and this path stops with an instance-loop error.
            if (identitycollection.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Expense)identitycollection.get(i);
        }
        // The key is reserved and the empty expense stored under it before any field is read. A
        // nested reader that meets this expense's key later then receives this same instance.
        i = identitycollection.reserve();
        expense = new Expense();
        identitycollection.put(i, expense);
        expense.realmSet$date((Date)parcel.readSerializable());
        expense.realmSet$expensePayers((new RealmListExpensePayerParcelableConverter()).fromParcel(parcel));
        expense.realmSet$owner(User$$Parcelable.read(parcel, identitycollection));
        expense.realmSet$approver(User$$Parcelable.read(parcel, identitycollection));
        expense.realmSet$note(parcel.readString());
        expense.realmSet$editor(User$$Parcelable.read(parcel, identitycollection));
        expense.realmSet$images((new RealmListImageParcelableConverter()).fromParcel(parcel));
        expense.realmSet$valueCents(parcel.readLong());
        expense.realmSet$activity(MiniActivity$$Parcelable.read(parcel, identitycollection));
        expense.realmSet$deletionApprover(User$$Parcelable.read(parcel, identitycollection));
        expense.realmSet$deleter(User$$Parcelable.read(parcel, identitycollection));
        expense.realmSet$createdAt((Date)parcel.readSerializable());
        boolean flag;
        // The archived flag travels as an int; only 1 reads as true, and any other value reads as
        // false.
        if (parcel.readInt() == 1)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        expense.realmSet$archived(flag);
        expense.realmSet$expensePayees((new RealmListExpensePayeeParcelableConverter()).fromParcel(parcel));
        expense.realmSet$name(parcel.readString());
        expense.realmSet$currency(ActivityCurrency$$Parcelable.read(parcel, identitycollection));
        expense.realmSet$id(parcel.readLong());
        expense.realmSet$category(parcel.readString());
        expense.realmSet$updatedAt((Date)parcel.readSerializable());
        return expense;
    }

    /**
     * The flags argument i is passed unchanged to every nested writer.
     */
    public static void write(Expense expense, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int j = identitycollection.getKey(expense);
        // Any key other than -1 means this expense was already written into this parcel. In that
        // case only the int key is emitted, for example when the same expense is reached a second
        // time through another object.
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // put assigns the new key, and it is written first so that read can register the object
        // before reading its fields.
        parcel.writeInt(identitycollection.put(expense));
        parcel.writeSerializable(expense.realmGet$date());
        (new RealmListExpensePayerParcelableConverter()).toParcel(expense.realmGet$expensePayers(), parcel);
        User$$Parcelable.write(expense.realmGet$owner(), parcel, i, identitycollection);
        User$$Parcelable.write(expense.realmGet$approver(), parcel, i, identitycollection);
        parcel.writeString(expense.realmGet$note());
        User$$Parcelable.write(expense.realmGet$editor(), parcel, i, identitycollection);
        (new RealmListImageParcelableConverter()).toParcel(expense.realmGet$images(), parcel);
        parcel.writeLong(expense.realmGet$valueCents());
        MiniActivity$$Parcelable.write(expense.realmGet$activity(), parcel, i, identitycollection);
        User$$Parcelable.write(expense.realmGet$deletionApprover(), parcel, i, identitycollection);
        User$$Parcelable.write(expense.realmGet$deleter(), parcel, i, identitycollection);
        parcel.writeSerializable(expense.realmGet$createdAt());
        // Encodes archived as 1 or 0 for the int that read checks against 1.
        char c;
        if (expense.realmGet$archived())
        {
            c = '\001';
        } else
        {
            c = '\0';
        }
        parcel.writeInt(c);
        (new RealmListExpensePayeeParcelableConverter()).toParcel(expense.realmGet$expensePayees(), parcel);
        parcel.writeString(expense.realmGet$name());
        ActivityCurrency$$Parcelable.write(expense.realmGet$currency(), parcel, i, identitycollection);
        parcel.writeLong(expense.realmGet$id());
        parcel.writeString(expense.realmGet$category());
        parcel.writeSerializable(expense.realmGet$updatedAt());
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the wrapper from a
     * parcel.
     */
    public static final ExpenseParcelableCreator CREATOR = new ExpenseParcelableCreator();

    // Inner Class
    public static final class ExpenseParcelableCreator implements Parcelable.Creator<Expense$$Parcelable>{

        public Expense$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh IdentityCollection here mirrors the one writeToParcel starts, so the keys
            // line up.
            return new Expense$$Parcelable(Expense$$Parcelable.read(parcel, new IdentityCollection()));
        }

        /**
         * Only allocates the array; every slot is null.
         */
        public Expense$$Parcelable[] newArray(int i)
        {
            return new Expense$$Parcelable[i];
        }

    }




}
