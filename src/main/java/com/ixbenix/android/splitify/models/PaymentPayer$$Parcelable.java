/*
 * Flattens a PaymentPayer into an Android Parcel and rebuilds it field by field on the other side.
 * The instance methods writeToParcel and CREATOR each open a new IdentityCollection, while the
 * static write and read accept a map from an outer caller so that a whole graph shares one map.
 * Any object met a second time is written as its key only and read back as the instance already
 * built.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentPayer$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.PaymentPayer>
{

  private com.ixbenix.android.splitify.models.PaymentPayer paymentPayer;

  public PaymentPayer$$Parcelable(com.ixbenix.android.splitify.models.PaymentPayer payer) {
    paymentPayer = payer;
  }

  @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(paymentPayer, parcel, flags, new IdentityCollection());
  }

  public static void write(com.ixbenix.android.splitify.models.PaymentPayer payer, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // A result of -1 means this payer is new to the map; otherwise the payer is emitted as its key
    // alone.
    int identity = identityMap.getKey(payer);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key from put comes first, followed by amount, id and the user in that order. read
      // expects the same order, so both methods must change together.
      parcel.writeInt(identityMap.put(payer));
      parcel.writeLong(payer.realmGet$amount());
      parcel.writeLong(payer.realmGet$id());
      // Passing the same map on means a User referenced from several records in this graph is
      // written once and referenced by key afterwards.
      User$$Parcelable.write(payer.realmGet$user(), parcel, flags, identityMap);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public com.ixbenix.android.splitify.models.PaymentPayer getParcel() {
    return paymentPayer;
  }

  public static final com.ixbenix.android.splitify.models.PaymentPayer$$Parcelable.Creator<com.ixbenix.android.splitify.models.PaymentPayer$$Parcelable> CREATOR = new Creator<com.ixbenix.android.splitify.models.PaymentPayer$$Parcelable>() {


    @Override public com.ixbenix.android.splitify.models.PaymentPayer$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // Each top-level parcel gets its own map, as on the writing side, so the keys counted here
      // match the ones written.
      return new com.ixbenix.android.splitify.models.PaymentPayer$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public com.ixbenix.android.splitify.models.PaymentPayer$$Parcelable[] newArray(int size) {
      return new com.ixbenix.android.splitify.models.PaymentPayer$$Parcelable[size];
    }

  };

  public static com.ixbenix.android.splitify.models.PaymentPayer read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key already in the map means the stream holds no fields for this occurrence, so the
    // earlier instance is returned.
    if (identityMap.containsKey(identity)) {
      // A reserved slot with no object yet points back into an object under construction; that
      // cannot be resolved, so an exception is thrown.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.ixbenix.android.splitify.models.PaymentPayer) identityMap.get(identity);
    } else {
      // The payer is stored under its key before the user is read, so a nested reference back to
      // it gets this object.
      int key = identityMap.reserve();
      com.ixbenix.android.splitify.models.PaymentPayer payer = new com.ixbenix.android.splitify.models.PaymentPayer();
      identityMap.put(key, payer);
      payer.realmSet$amount(parcel.readLong());
      payer.realmSet$id(parcel.readLong());
      payer.realmSet$user(User$$Parcelable.read(parcel, identityMap));
      return payer;
    }
  }

}
