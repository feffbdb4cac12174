/*
 * Lets an ActivityCurrency travel in an Android Parcel by writing and reading its four fields in a
 * fixed order. write and read share an IdentityCollection that gives each instance an integer key.
 * The first time an object is seen, its key and fields are written; after that, only the key is
 * written. read mirrors this and hands back the same instance for a repeated key. CREATOR is what
 * the platform calls to rebuild the wrapper, and each rebuild starts from a fresh
 * IdentityCollection.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityCurrency$$Parcelable implements Parcelable, ParcelWrapper<ActivityCurrency> {

	private ActivityCurrency activityCurrency;

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public ActivityCurrency$$Parcelable(ActivityCurrency currency) {
		activityCurrency = currency;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		write(activityCurrency, parcel, i, new IdentityCollection());
	}

	public static void write(ActivityCurrency currency, Parcel parcel, int i, IdentityCollection identityCollection) {
		// A key of -1 means this instance has not been written in this pass, so its fields must
		// follow. Otherwise the key alone stands for the earlier copy.
		int key = identityCollection.getKey(currency);
		if (key != -1) {
			parcel.writeInt(key);
		} else {
			parcel.writeInt(identityCollection.put(currency));
			// The order code, exchangeRate, name, id must match the reads in read; swapping any
			// two shifts every later value.
			parcel.writeString(currency.realmGet$code());
			parcel.writeDouble(currency.realmGet$exchangeRate());
			parcel.writeString(currency.realmGet$name());
			parcel.writeString(currency.realmGet$id());
		}
	}

	public static ActivityCurrency read(Parcel parcel, IdentityCollection identityCollection) {
		int key = parcel.readInt();
		// A known key that is still only reserved points to an object whose fields are still being
		// read, so that reference cannot be resolved and reading stops.
		if (identityCollection.containsKey(key)) {
			if (identityCollection.isReserved(key)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ActivityCurrency) identityCollection.get(key);
		} else {
			// The instance is registered under a freshly reserved key before its fields are read.
			// The key sequence therefore matches the one put handed out in write, so later
			// references to the same key return this object.
			int key2 = identityCollection.reserve();
			ActivityCurrency activityCurrencyActivityCurrency = new ActivityCurrency();
			identityCollection.put(key2, activityCurrencyActivityCurrency);
			activityCurrencyActivityCurrency.realmSet$code(parcel.readString());
			activityCurrencyActivityCurrency.realmSet$exchangeRate(parcel.readDouble());
			activityCurrencyActivityCurrency.realmSet$name(parcel.readString());
			activityCurrencyActivityCurrency.realmSet$id(parcel.readString());
			return activityCurrencyActivityCurrency;
		}
	}

	@Override
	public ActivityCurrency getParcel() {
		return activityCurrency;
	}

	public static final class ParcelCreator implements Parcelable.Creator<ActivityCurrency$$Parcelable> {
		@Override
		public ActivityCurrency$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level unparcel uses its own IdentityCollection, so keys from one Parcel
			// never resolve to objects from another.
			return new ActivityCurrency$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ActivityCurrency$$Parcelable[] newArray(int size) {
			return new ActivityCurrency$$Parcelable[size];
		}
	}

}
