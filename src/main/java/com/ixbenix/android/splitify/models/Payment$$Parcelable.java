/*
 * Lets a Payment travel through an Android Parcel: write flattens its fields in one fixed order,
 * and read builds a new Payment by reading them back in that same order. Nested users, activity,
 * payer, payee and currency go through their own $$Parcelable helpers with the shared
 * IdentityCollection, so an object met twice is written once and afterwards referred to by its
 * integer key. The write and read sequences must stay in step; adding, removing or moving a field
 * on one side only misreads every value after it.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbenix.android.splitify.parceler.RealmListImageParcelableConverter;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Payment$$Parcelable implements Parcelable, ParcelWrapper<Payment> {

    private Payment payment;

    public Payment$$Parcelable(Payment payment) {
        this.payment = payment;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity map per top-level write, so keys only have meaning within this one
        // parcel.
        write(payment, parcel, flags, new IdentityCollection());
    }

    public static void write(Payment payment, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result other than -1 means this payment is already in the parcel, so only its key is
        // written and the fields are skipped.
        int identity = identityMap.getKey(payment);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        } else {
            // First sighting: register the payment and write its new key ahead of the fields,
            // which read expects to find first.
            parcel.writeInt(identityMap.put(payment));
        }
        // Dates are written as Serializable objects and cast back to Date in read.
        parcel.writeSerializable(payment.realmGet$date());
        User$$Parcelable.write(payment.realmGet$owner(), parcel, flags, identityMap);
        User$$Parcelable.write(payment.realmGet$approver(), parcel, flags, identityMap);
        parcel.writeString(payment.realmGet$note());
        User$$Parcelable.write(payment.realmGet$editor(), parcel, flags, identityMap);
        (new RealmListImageParcelableConverter()).toParcel(payment.realmGet$images(), parcel);
        parcel.writeLong(payment.realmGet$valueCents());
        MiniActivity$$Parcelable.write(payment.realmGet$activity(), parcel, flags, identityMap);
        parcel.writeString(payment.realmGet$companyName());
        User$$Parcelable.write(payment.realmGet$deletionApprover(), parcel, flags, identityMap);
        PaymentPayer$$Parcelable.write(payment.realmGet$payer(), parcel, flags, identityMap);
        User$$Parcelable.write(payment.realmGet$deleter(), parcel, flags, identityMap);
        PaymentPayee$$Parcelable.write(payment.realmGet$payee(), parcel, flags, identityMap);
        parcel.writeSerializable(payment.realmGet$createdAt());
        parcel.writeString(payment.realmGet$name());
        ActivityCurrency$$Parcelable.write(payment.realmGet$currency(), parcel, flags, identityMap);
        parcel.writeLong(payment.realmGet$id());
        parcel.writeSerializable(payment.realmGet$updatedAt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Payment getParcel() {
        return payment;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the wrapper from a parcel.
     */
    public static final PaymentCreator CREATOR = new PaymentCreator();

    public static final class PaymentCreator implements Creator<Payment$$Parcelable> {
        @Override
        public Payment$$Parcelable createFromParcel(Parcel parcel) {
            return new Payment$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Payment$$Parcelable[] newArray(int size) {
            return new Payment$$Parcelable[size];
        }
    }

    public static Payment read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key means this payment was already read from the parcel, and that same instance
        // is returned; a key that is still only reserved signals an instance loop, and reading
        // stops with an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Payment) identityMap.get(identity);
        }
        // Reserve a key and bind the new Payment to it before reading any field, so nested objects
        // that point back to this payment receive this same instance.
        int reservation = identityMap.reserve();
        Payment payment = new Payment();
        identityMap.put(reservation, payment);
        payment.realmSet$date((Date)parcel.readSerializable());
        payment.realmSet$owner(User$$Parcelable.read(parcel, identityMap));
        payment.realmSet$approver(User$$Parcelable.read(parcel, identityMap));
        payment.realmSet$note(parcel.readString());
        payment.realmSet$editor(User$$Parcelable.read(parcel, identityMap));
        payment.realmSet$images((new RealmListImageParcelableConverter()).fromParcel(parcel));
        payment.realmSet$valueCents(parcel.readLong());
        payment.realmSet$activity(MiniActivity$$Parcelable.read(parcel, identityMap));
        payment.realmSet$companyName(parcel.readString());
        payment.realmSet$deletionApprover(User$$Parcelable.read(parcel, identityMap));
        payment.realmSet$payer(PaymentPayer$$Parcelable.read(parcel, identityMap));
        payment.realmSet$deleter(User$$Parcelable.read(parcel, identityMap));
        payment.realmSet$payee(PaymentPayee$$Parcelable.read(parcel, identityMap));
        payment.realmSet$createdAt((Date)parcel.readSerializable());
        payment.realmSet$name(parcel.readString());
        payment.realmSet$currency(ActivityCurrency$$Parcelable.read(parcel, identityMap));
        // id is read late because write emits it late; both must keep this position.
        payment.realmSet$id(parcel.readLong());
        payment.realmSet$updatedAt((Date)parcel.readSerializable());
        return payment;
    }

}
