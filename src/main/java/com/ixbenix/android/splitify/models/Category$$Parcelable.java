/*
 * Wraps a Category so it can pass through an Android Parcel as its image name followed by its
 * name. The static write and read methods share one IdentityCollection for each top-level pass, so
 * a category that appears twice is written once and then referred to by its integer key.
 * writeToParcel and the CREATOR each begin a pass with a new, empty collection.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Category$$Parcelable implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.Category>
{
  /**
   * Android reads this static CREATOR field to rebuild the wrapper from a Parcel.
   */
  public static final CategoryParcelCreator CREATOR = new CategoryParcelCreator();
  private com.ixbenix.android.splitify.models.Category category;

  public Category$$Parcelable(com.ixbenix.android.splitify.models.Category wrapped)
  {
    category = wrapped;
  }

  @Override public void writeToParcel(Parcel parcel, int flags)
  {
    write(category, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes the identity key first. A key of -1 marks a category not yet seen in this pass, so it
   * gets a new key and its imageName and name follow. A repeat gets only its earlier key.
   */
  public static void write(com.ixbenix.android.splitify.models.Category category, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int key = identityMap.getKey(category);
    if (key != -1)
    {
       parcel.writeInt(key);
    } else
    {
      parcel.writeInt(identityMap.put(category));
      parcel.writeString(category.realmGet$imageName());
      parcel.writeString(category.realmGet$name());
    }
  }

  @Override public int describeContents()
  {
    return 0;
  }

  /**
   * The two strings must be read in the same order write puts them down, imageName and then name;
   * otherwise the two values trade places.
   */
  public static com.ixbenix.android.splitify.models.Category read(Parcel parcel, IdentityCollection identityMap)
  {
    com.ixbenix.android.splitify.models.Category category;
    int id = parcel.readInt();
    if (identityMap.containsKey(id))
    {
       // A reserved key means this category is still being filled in higher up the same read, so
       // it cannot be returned yet.
       if (identityMap.isReserved(id))
       {
          throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
       }
       return (com.ixbenix.android.splitify.models.Category) identityMap.get(id);
    }
    // The new category is registered under a reserved key before its fields are read, so any
    // nested reference to that key in this pass resolves to it.
    int reservedKey = identityMap.reserve();
    category = new com.ixbenix.android.splitify.models.Category();
    identityMap.put(reservedKey, category);
    category.realmSet$imageName(parcel.readString());
    category.realmSet$name(parcel.readString());
    return category;
  }

  @Override public com.ixbenix.android.splitify.models.Category getParcel()
  {
    return category;
  }

  public static final class CategoryParcelCreator implements Parcelable.Creator<com.ixbenix.android.splitify.models.Category$$Parcelable>
  {
    @Override public com.ixbenix.android.splitify.models.Category$$Parcelable createFromParcel(Parcel parcel)
    {
      return new com.ixbenix.android.splitify.models.Category$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public com.ixbenix.android.splitify.models.Category$$Parcelable[] newArray(int size)
    {
      return new com.ixbenix.android.splitify.models.Category$$Parcelable[size];
    }
  }
}
