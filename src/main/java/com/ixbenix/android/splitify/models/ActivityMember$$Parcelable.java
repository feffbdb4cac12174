/*
 * Lets an ActivityMember travel in an Android Parcel by writing its eleven fields in a fixed
 * order, with the linked User written inline by User$$Parcelable. Both writers share one
 * IdentityCollection. A member or user met again in the same pass is written as its key alone, and
 * read hands back the instance it already built. read must consume values in exactly the order
 * write produced them. CREATOR rebuilds the wrapper from a fresh collection each time.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityMember$$Parcelable implements Parcelable, ParcelWrapper<ActivityMember> {

	private ActivityMember activityMember;

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public ActivityMember$$Parcelable(ActivityMember member) {
		activityMember = member;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		write(activityMember, parcel, i, new IdentityCollection());
	}

	public static void write(ActivityMember member, Parcel parcel, int i, IdentityCollection identityCollection) {
		// -1 means this member has not been written yet in this pass; any other value is the key
		// of its earlier copy.
		int key = identityCollection.getKey(member);
		if (key != -1) {
			parcel.writeInt(key);
		} else {
			parcel.writeInt(identityCollection.put(member));
			// Field order here (activityId, totalSpent, deleted, totalPaid, netValue, netFines,
			// weight, admin, id, user, moneyTransfers) is the only record of the layout. read
			// follows it value for value.
			parcel.writeLong(member.realmGet$activityId());
			parcel.writeLong(member.realmGet$totalSpent());
			// Booleans are written as 1 or 0; read treats only 1 as true.
			parcel.writeInt(member.realmGet$deleted() ? 1 : 0);
			parcel.writeLong(member.realmGet$totalPaid());
			parcel.writeLong(member.realmGet$netValue());
			parcel.writeLong(member.realmGet$netFines());
			parcel.writeDouble(member.realmGet$weight());
			parcel.writeInt(member.realmGet$admin() ? 1 : 0);
			parcel.writeLong(member.realmGet$id());
			// Passing the same IdentityCollection means a user shared by several members in one
			// Parcel is written once and read back as a single User instance.
			User$$Parcelable.write(member.realmGet$user(), parcel, i, identityCollection);
			parcel.writeLong(member.realmGet$moneyTransfers());
		}
	}

	public static ActivityMember read(Parcel parcel, IdentityCollection identityCollection) {
		int key = parcel.readInt();
		if (identityCollection.containsKey(key)) {
			// A reserved key is an object still being built, so a reference to it cannot be
			// resolved and reading is abandoned.
			if (identityCollection.isReserved(key)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ActivityMember) identityCollection.get(key);
		} else {
			// The new member is registered under its reserved key before the nested User is read.
			// Any later reference to that key inside the user data then resolves to this instance
			// instead of tripping the reserved-key check.
			int key2 = identityCollection.reserve();
			ActivityMember activityMemberActivityMember = new ActivityMember();
			identityCollection.put(key2, activityMemberActivityMember);
			activityMemberActivityMember.realmSet$activityId(parcel.readLong());
			activityMemberActivityMember.realmSet$totalSpent(parcel.readLong());
			activityMemberActivityMember.realmSet$deleted(parcel.readInt() == 1);
			activityMemberActivityMember.realmSet$totalPaid(parcel.readLong());
			activityMemberActivityMember.realmSet$netValue(parcel.readLong());
			activityMemberActivityMember.realmSet$netFines(parcel.readLong());
			activityMemberActivityMember.realmSet$weight(parcel.readDouble());
			activityMemberActivityMember.realmSet$admin(parcel.readInt() == 1);
			activityMemberActivityMember.realmSet$id(parcel.readLong());
			// The user is read at the same position write put it, between id and moneyTransfers.
			activityMemberActivityMember.realmSet$user(User$$Parcelable.read(parcel, identityCollection));
			activityMemberActivityMember.realmSet$moneyTransfers(parcel.readLong());
			return activityMemberActivityMember;
		}
	}

	@Override
	public ActivityMember getParcel() {
		return activityMember;
	}

	public static final class ParcelCreator implements Parcelable.Creator<ActivityMember$$Parcelable> {
		@Override
		public ActivityMember$$Parcelable createFromParcel(Parcel parcel) {
			// Fresh collection per unparcel, so keys never leak between Parcels.
			return new ActivityMember$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ActivityMember$$Parcelable[] newArray(int size) {
			return new ActivityMember$$Parcelable[size];
		}
	}

}
