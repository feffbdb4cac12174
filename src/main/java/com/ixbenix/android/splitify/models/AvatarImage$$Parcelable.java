/*
 * Wraps an AvatarImage so it can pass through an Android Parcel, writing its path, name, id and
 * url in a fixed order and reading them back in that same order. The static write and read methods
 * each take an IdentityCollection that is shared for one top-level pass, so an instance seen
 * earlier in the pass is stored or restored as just its integer key. writeToParcel and the
 * CREATOR's createFromParcel each start that pass with a new, empty collection.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AvatarImage$$Parcelable implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.AvatarImage>
{
  /**
   * Android finds this static CREATOR field by name when it rebuilds the wrapper from a Parcel.
   */
  public static final AvatarImageParcelCreator CREATOR = new AvatarImageParcelCreator();
  private com.ixbenix.android.splitify.models.AvatarImage avatarImage;

  public AvatarImage$$Parcelable(com.ixbenix.android.splitify.models.AvatarImage image)
  {
    avatarImage = image;
  }

  @Override public void writeToParcel(Parcel parcel, int flags)
  {
    write(avatarImage, parcel, flags, new IdentityCollection());
  }

  /**
   * The key always goes first. If getKey returns -1, the image is new to this pass: it is
   * registered and its four fields follow the key. Otherwise only the earlier key is written, and
   * read later resolves that key to the same instance.
   */
  public static void write(com.ixbenix.android.splitify.models.AvatarImage image, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int key = identityMap.getKey(image);
    if (key != -1)
    {
       parcel.writeInt(key);
    } else
    {
      parcel.writeInt(identityMap.put(image));
      parcel.writeString(image.realmGet$path());
      parcel.writeString(image.realmGet$name());
      parcel.writeLong(image.realmGet$id());
      parcel.writeString(image.realmGet$url());
    }
  }

  @Override public int describeContents()
  {
    return 0;
  }

  /**
   * The field reads must stay in exactly the order write uses (path, name, id, url). Swapping any
   * two would shift every later value in the parcel.
   */
  public static com.ixbenix.android.splitify.models.AvatarImage read(Parcel parcel, IdentityCollection identityMap)
  {
    com.ixbenix.android.splitify.models.AvatarImage image;
    int id = parcel.readInt();
    if (identityMap.containsKey(id))
    {
       // A reserved key belongs to an instance that is still being built further up this read, so
       // returning it would hand back an incomplete object.
       if (identityMap.isReserved(id))
       {
          throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
       }
       return (com.ixbenix.android.splitify.models.AvatarImage) identityMap.get(id);
    }
    // The key is reserved and the empty image is registered before any field is read, so a later
    // reference to the same key in this pass finds this object.
    int reservedKey = identityMap.reserve();
    image = new com.ixbenix.android.splitify.models.AvatarImage();
    identityMap.put(reservedKey, image);
    image.realmSet$path(parcel.readString());
    image.realmSet$name(parcel.readString());
    image.realmSet$id(parcel.readLong());
    image.realmSet$url(parcel.readString());
    return image;
  }

  @Override public com.ixbenix.android.splitify.models.AvatarImage getParcel()
  {
    return avatarImage;
  }

  public static final class AvatarImageParcelCreator implements Parcelable.Creator<com.ixbenix.android.splitify.models.AvatarImage$$Parcelable>
  {
    @Override public com.ixbenix.android.splitify.models.AvatarImage$$Parcelable createFromParcel(Parcel parcel)
    {
      return new com.ixbenix.android.splitify.models.AvatarImage$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public com.ixbenix.android.splitify.models.AvatarImage$$Parcelable[] newArray(int size)
    {
      return new com.ixbenix.android.splitify.models.AvatarImage$$Parcelable[size];
    }
  }
}
