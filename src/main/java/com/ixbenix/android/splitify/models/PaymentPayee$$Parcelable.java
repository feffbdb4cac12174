/*
 * Moves a PaymentPayee through an Android Parcel by flattening its amount, id and user into a
 * fixed stream, then building a new instance from that stream on the receiving side. writeToParcel
 * and CREATOR each start a new IdentityCollection. The static write and read methods take a map as
 * a parameter, so a caller can share one map across a whole object graph. An object already
 * recorded in that map is written as its integer key alone, so repeated references come back as a
 * single instance.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentPayee$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.PaymentPayee>
{

  /**
   * Wrapped instance returned by getParcel; in a wrapper built by CREATOR, this is the object
   * rebuilt from the parcel, not the sender's.
   */
  private com.ixbenix.android.splitify.models.PaymentPayee paymentPayee;

  public PaymentPayee$$Parcelable(com.ixbenix.android.splitify.models.PaymentPayee payee) {
    paymentPayee = payee;
  }

  @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(paymentPayee, parcel, flags, new IdentityCollection());
  }

  public static void write(com.ixbenix.android.splitify.models.PaymentPayee payee, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 when this payee has not yet been written with this map; any other value is
    // its earlier key, and only that key goes into the stream.
    int identity = identityMap.getKey(payee);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put records the payee and returns its new key, which leads the record. The fields then
      // follow in the order amount, id, user, and read takes them in exactly that order; changing
      // the order on one side alone shifts every later value.
      parcel.writeInt(identityMap.put(payee));
      parcel.writeLong(payee.realmGet$amount());
      parcel.writeLong(payee.realmGet$id());
      // The user is written with the same identity map, so a User shared by several payees in one
      // graph is written in full only once.
      User$$Parcelable.write(payee.realmGet$user(), parcel, flags, identityMap);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public com.ixbenix.android.splitify.models.PaymentPayee getParcel() {
    return paymentPayee;
  }

  public static final com.ixbenix.android.splitify.models.PaymentPayee$$Parcelable.Creator<com.ixbenix.android.splitify.models.PaymentPayee$$Parcelable> CREATOR = new Creator<com.ixbenix.android.splitify.models.PaymentPayee$$Parcelable>() {


    @Override public com.ixbenix.android.splitify.models.PaymentPayee$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // A new map for each top-level parcel, matching writeToParcel, so keys from the writer line
      // up with the keys counted here.
      return new com.ixbenix.android.splitify.models.PaymentPayee$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public com.ixbenix.android.splitify.models.PaymentPayee$$Parcelable[] newArray(int size) {
      return new com.ixbenix.android.splitify.models.PaymentPayee$$Parcelable[size];
    }

  };

  public static com.ixbenix.android.splitify.models.PaymentPayee read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known key means this payee was already rebuilt earlier in the stream, and no fields were
    // written for it this time, so the stored instance is returned.
    if (identityMap.containsKey(identity)) {
      // A key that is reserved but not yet filled belongs to an object still being built, so the
      // reference cannot be resolved and reading stops with an exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.ixbenix.android.splitify.models.PaymentPayee) identityMap.get(identity);
    } else {
      // The new payee is stored under its key before its fields are read, so a later reference
      // back to it while the user is read resolves to this same object.
      int key = identityMap.reserve();
      com.ixbenix.android.splitify.models.PaymentPayee payee = new com.ixbenix.android.splitify.models.PaymentPayee();
      identityMap.put(key, payee);
      payee.realmSet$amount(parcel.readLong());
      payee.realmSet$id(parcel.readLong());
      payee.realmSet$user(User$$Parcelable.read(parcel, identityMap));
      return payee;
    }
  }

}
