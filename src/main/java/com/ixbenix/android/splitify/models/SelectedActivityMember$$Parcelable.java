/*
 * Carries a SelectedActivityMember across an Android Parcel by writing its two flags, its cents
 * value, its percentage, its ActivityMember and its weight, then restoring them into a new object.
 * The static write and read take an IdentityCollection so that they can share one map with outer
 * wrappers; writeToParcel and CREATOR each start their own map. An object already in the map is
 * written as just its key and read back as the earlier instance.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SelectedActivityMember$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.SelectedActivityMember>
{

  private com.ixbenix.android.splitify.models.SelectedActivityMember selectedActivityMember;

  public SelectedActivityMember$$Parcelable(com.ixbenix.android.splitify.models.SelectedActivityMember member) {
    selectedActivityMember = member;
  }

  @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(selectedActivityMember, parcel, flags, new IdentityCollection());
  }

  public static void write(com.ixbenix.android.splitify.models.SelectedActivityMember member, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // When getKey returns -1, this member has not been written with this map; otherwise only its
    // key is written.
    int identity = identityMap.getKey(member);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // After the key, the order is isValueSet, valueCents, isPercentageSet, percentage, the
      // ActivityMember, then weight. read depends on this exact order, so any added or moved field
      // must change in both methods.
      parcel.writeInt(identityMap.put(member));
      // Parcel has no single boolean write here, so each flag is written as an int, 1 for true and
      // 0 for false.
      parcel.writeInt(member.isValueSet ? 1 : 0);
      parcel.writeLong(member.valueCents);
      parcel.writeInt(member.isPercentageSet ? 1 : 0);
      parcel.writeDouble(member.percentage);
      // The nested member shares this map, so an ActivityMember that several selections point to
      // is written in full only once.
      ActivityMember$$Parcelable.write(member.mMember, parcel, flags, identityMap);
      parcel.writeDouble(member.weight);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public com.ixbenix.android.splitify.models.SelectedActivityMember getParcel() {
    return selectedActivityMember;
  }

  public static final com.ixbenix.android.splitify.models.SelectedActivityMember$$Parcelable.Creator<com.ixbenix.android.splitify.models.SelectedActivityMember$$Parcelable> CREATOR = new Creator<com.ixbenix.android.splitify.models.SelectedActivityMember$$Parcelable>() {


    @Override public com.ixbenix.android.splitify.models.SelectedActivityMember$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // A new map per top-level parcel, matching the writer, so the keys line up.
      return new com.ixbenix.android.splitify.models.SelectedActivityMember$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public com.ixbenix.android.splitify.models.SelectedActivityMember$$Parcelable[] newArray(int size) {
      return new com.ixbenix.android.splitify.models.SelectedActivityMember$$Parcelable[size];
    }

  };

  public static com.ixbenix.android.splitify.models.SelectedActivityMember read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known key means this member was already read and no fields follow, so the stored instance
    // is returned.
    if (identityMap.containsKey(identity)) {
      // A reserved key with no object yet refers back into an object still being built, so reading
      // fails with an exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.ixbenix.android.splitify.models.SelectedActivityMember) identityMap.get(identity);
    } else {
      // The instance is stored under its key before the nested ActivityMember is read, so a
      // reference back to it resolves to this object.
      int key = identityMap.reserve();
      com.ixbenix.android.splitify.models.SelectedActivityMember member = new com.ixbenix.android.splitify.models.SelectedActivityMember();
      identityMap.put(key, member);
      // Only the value 1 reads as true; for example, 0 or any other int gives false.
      member.isValueSet = parcel.readInt() == 1;
      member.valueCents = parcel.readLong();
      member.isPercentageSet = parcel.readInt() == 1;
      member.percentage = parcel.readDouble();
      member.mMember = ActivityMember$$Parcelable.read(parcel, identityMap);
      member.weight = parcel.readDouble();
      return member;
    }
  }

}
