/*
 * Wraps a Currency so it can pass through an Android Parcel as its code, exchange rate and name,
 * in that order. The static write and read methods share one IdentityCollection for each top-level
 * pass, so a currency object repeated within the pass is written once and then stands as an
 * integer key. writeToParcel and the CREATOR each begin with a new, empty collection.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Currency$$Parcelable implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.Currency>
{
  /**
   * Android reads this static CREATOR field by name to rebuild the wrapper from a Parcel.
   */
  public static final CurrencyParcelCreator CREATOR = new CurrencyParcelCreator();
  private com.ixbenix.android.splitify.models.Currency currency;

  public Currency$$Parcelable(com.ixbenix.android.splitify.models.Currency wrapped)
  {
    currency = wrapped;
  }

  @Override public void writeToParcel(Parcel parcel, int flags)
  {
    write(currency, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes the identity key first. A key of -1 means the currency has not been seen in this pass,
   * so it gets a new key and is followed by its code, its rate as a double, and its name. A repeat
   * writes only its earlier key.
   */
  public static void write(com.ixbenix.android.splitify.models.Currency currency, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int key = identityMap.getKey(currency);
    if (key != -1)
    {
       parcel.writeInt(key);
    } else
    {
      parcel.writeInt(identityMap.put(currency));
      parcel.writeString(currency.realmGet$code());
      parcel.writeDouble(currency.realmGet$exchangeRate());
      parcel.writeString(currency.realmGet$name());
    }
  }

  @Override public int describeContents()
  {
    return 0;
  }

  /**
   * Reads must match write's order (string, double, string). Reading the double in any other
   * position would misread the bytes of the strings around it.
   */
  public static com.ixbenix.android.splitify.models.Currency read(Parcel parcel, IdentityCollection identityMap)
  {
    com.ixbenix.android.splitify.models.Currency currency;
    int id = parcel.readInt();
    if (identityMap.containsKey(id))
    {
       // A reserved key marks a currency that is still being built earlier in this read, so
       // returning it would give back a half-filled object.
       if (identityMap.isReserved(id))
       {
          throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
       }
       return (com.ixbenix.android.splitify.models.Currency) identityMap.get(id);
    }
    // The new currency is registered under a reserved key before its fields are read, so any later
    // reference to the key in this pass returns this object.
    int reservedKey = identityMap.reserve();
    currency = new com.ixbenix.android.splitify.models.Currency();
    identityMap.put(reservedKey, currency);
    currency.realmSet$code(parcel.readString());
    currency.realmSet$exchangeRate(parcel.readDouble());
    currency.realmSet$name(parcel.readString());
    return currency;
  }

  @Override public com.ixbenix.android.splitify.models.Currency getParcel()
  {
    return currency;
  }

  public static final class CurrencyParcelCreator implements Parcelable.Creator<com.ixbenix.android.splitify.models.Currency$$Parcelable>
  {
    @Override public com.ixbenix.android.splitify.models.Currency$$Parcelable createFromParcel(Parcel parcel)
    {
      return new com.ixbenix.android.splitify.models.Currency$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override public com.ixbenix.android.splitify.models.Currency$$Parcelable[] newArray(int size)
    {
      return new com.ixbenix.android.splitify.models.Currency$$Parcelable[size];
    }
  }
}
