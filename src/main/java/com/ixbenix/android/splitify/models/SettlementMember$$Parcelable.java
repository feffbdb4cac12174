/*
 * Sends a SettlementMember through an Android Parcel as a cents amount followed by its
 * ActivityMember, and rebuilds a new instance when reading. The static write and read take an
 * IdentityCollection so that one map can cover a whole object graph, while writeToParcel and
 * CREATOR each create a new map. An object that is already in the map is written and read as its
 * key alone, so shared references stay shared.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SettlementMember$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.SettlementMember>
{

  /**
   * Held instance returned by getParcel; on the reading side it is the object rebuilt from the
   * parcel.
   */
  private com.ixbenix.android.splitify.models.SettlementMember settlementMember;

  public SettlementMember$$Parcelable(com.ixbenix.android.splitify.models.SettlementMember member) {
    settlementMember = member;
  }

  @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(settlementMember, parcel, flags, new IdentityCollection());
  }

  public static void write(com.ixbenix.android.splitify.models.SettlementMember member, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for a member not yet written with this map; otherwise its key alone is
    // written.
    int identity = identityMap.getKey(member);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key comes first, then mCents, then the ActivityMember, and read takes them in the same
      // order, so reordering one side alone breaks every later value.
      parcel.writeInt(identityMap.put(member));
      parcel.writeLong(member.mCents);
      // Passing the same map means an ActivityMember shared with other records in this graph is
      // written in full only once.
      ActivityMember$$Parcelable.write(member.mActivityMember, parcel, flags, identityMap);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public com.ixbenix.android.splitify.models.SettlementMember getParcel() {
    return settlementMember;
  }

  public static final com.ixbenix.android.splitify.models.SettlementMember$$Parcelable.Creator<com.ixbenix.android.splitify.models.SettlementMember$$Parcelable> CREATOR = new Creator<com.ixbenix.android.splitify.models.SettlementMember$$Parcelable>() {


    @Override public com.ixbenix.android.splitify.models.SettlementMember$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // A new map for each top-level parcel, as on the writing side, so the keys match.
      return new com.ixbenix.android.splitify.models.SettlementMember$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public com.ixbenix.android.splitify.models.SettlementMember$$Parcelable[] newArray(int size) {
      return new com.ixbenix.android.splitify.models.SettlementMember$$Parcelable[size];
    }

  };

  public static com.ixbenix.android.splitify.models.SettlementMember read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known key carries no fields after it, so the instance built earlier is returned.
    if (identityMap.containsKey(identity)) {
      // A key that is reserved but still empty refers to an object being built, so an exception is
      // thrown.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.ixbenix.android.splitify.models.SettlementMember) identityMap.get(identity);
    } else {
      // The member is stored under its key before its ActivityMember is read, so a reference back
      // to it resolves to this object.
      int key = identityMap.reserve();
      com.ixbenix.android.splitify.models.SettlementMember member = new com.ixbenix.android.splitify.models.SettlementMember();
      identityMap.put(key, member);
      member.mCents = parcel.readLong();
      member.mActivityMember = ActivityMember$$Parcelable.read(parcel, identityMap);
      return member;
    }
  }

}
