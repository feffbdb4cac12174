/*
 * Turns a Settlement into a flat Android Parcel stream of activityId, amount and two
 * SettlementUser records, and rebuilds a new Settlement from that stream. writeToParcel and
 * CREATOR start their own IdentityCollection. The static write and read take the map as a
 * parameter, so nested wrappers such as SettlementUser's add their entries to the same one. Any
 * object met again in that map is written only as its key, and read resolves that key back to the
 * existing instance.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Settlement$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.Settlement>
{

  /**
   * Object returned by getParcel; after unparcelling it is the rebuilt copy.
   */
  private com.ixbenix.android.splitify.models.Settlement wrappedSettlement;

  public Settlement$$Parcelable(com.ixbenix.android.splitify.models.Settlement settlement) {
    wrappedSettlement = settlement;
  }

  @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(wrappedSettlement, parcel, flags, new IdentityCollection());
  }

  public static void write(com.ixbenix.android.splitify.models.Settlement settlement, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // A -1 result marks a settlement not yet written with this map; any other value is written
    // alone as a back-reference.
    int identity = identityMap.getKey(settlement);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // After the key comes activityId, then amount as a double, then the receiver, then the
      // payer. The receiver goes before the payer here, and read assigns the values in that same
      // order, so swapping one side alone would exchange the two users.
      parcel.writeInt(identityMap.put(settlement));
      parcel.writeLong(settlement.realmGet$activityId());
      parcel.writeDouble(settlement.realmGet$amount());
      // If the payer and receiver are the same SettlementUser instance, the second write emits
      // only its key, and read returns that one object for both fields.
      SettlementUser$$Parcelable.write(settlement.realmGet$receiver(), parcel, flags, identityMap);
      SettlementUser$$Parcelable.write(settlement.realmGet$payer(), parcel, flags, identityMap);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public com.ixbenix.android.splitify.models.Settlement getParcel() {
    return wrappedSettlement;
  }

  public static final com.ixbenix.android.splitify.models.Settlement$$Parcelable.Creator<com.ixbenix.android.splitify.models.Settlement$$Parcelable> CREATOR = new Creator<com.ixbenix.android.splitify.models.Settlement$$Parcelable>() {


    @Override public com.ixbenix.android.splitify.models.Settlement$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // A new map for each top-level parcel, matching writeToParcel, so the keys agree.
      return new com.ixbenix.android.splitify.models.Settlement$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public com.ixbenix.android.splitify.models.Settlement$$Parcelable[] newArray(int size) {
      return new com.ixbenix.android.splitify.models.Settlement$$Parcelable[size];
    }

  };

  public static com.ixbenix.android.splitify.models.Settlement read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key seen before means no fields follow for this occurrence, so the earlier settlement is
    // returned.
    if (identityMap.containsKey(identity)) {
      // A reserved key with no object stored yet refers to an object still being built, so an
      // exception ends reading.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.ixbenix.android.splitify.models.Settlement) identityMap.get(identity);
    } else {
      // The settlement is stored under its key before either user is read, so nested references
      // back to it get this instance.
      int key = identityMap.reserve();
      com.ixbenix.android.splitify.models.Settlement settlement = new com.ixbenix.android.splitify.models.Settlement();
      identityMap.put(key, settlement);
      settlement.realmSet$activityId(parcel.readLong());
      settlement.realmSet$amount(parcel.readDouble());
      settlement.realmSet$receiver(SettlementUser$$Parcelable.read(parcel, identityMap));
      settlement.realmSet$payer(SettlementUser$$Parcelable.read(parcel, identityMap));
      return settlement;
    }
  }

}
