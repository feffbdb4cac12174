/*
 * Models a fine inside an activity: an amount in cents charged to one finedUser and shared across
 * a list of FineMembers. It also records users for the owner, approver, editor, deleter and
 * deletion-approver roles. Gson names map JSON keys to fields, and Parceler carries the fine
 * through Fine$$Parcelable, with a custom converter for the member list. On top of the accessors,
 * isDeleted, netCentsForUser and footerMessage work out deletion state, one user's balance effect
 * and a display footer from these fields. netCentsForUser depends on isInvolved, which scans the
 * list through fineMemberForUser.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;
import com.ixbenix.android.splitify.parceler.RealmListFineMemberParcelableConverter;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import io.realm.FineRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class Fine extends RealmObject implements FineRealmProxyInterface {

    /**
     * The RealmList of members is parcelled by the named converter, and its JSON key is
     * "fine_members".
     */
    @SerializedName("fine_members")
    @ParcelPropertyConverter(RealmListFineMemberParcelableConverter.class)
    public RealmList<FineMember> fineMembers;

    @PrimaryKey
    public long id;
    /**
     * The JSON key "user" fills owner, whom footerMessage reports as the creator.
     */
    @SerializedName("user")
    public User owner;
    public User approver;
    public User editor;
    public User deleter;
    @SerializedName("deletion_approver")
    public User deletionApprover;
    public String reason;
    public ActivityCurrency currency;
    public MiniActivity activity;
    /**
     * A whole number of cents; netCentsForUser splits it with integer division.
     */
    @SerializedName("value_cents")
    public long valueCents;
    @SerializedName("fined_user")
    public User finedUser;

    @SerializedName("created_at")
    public Date createdAt;

    @SerializedName("updated_at")
    public Date updatedAt;

    /**
     * When the instance is a RealmObjectProxy it is asked to inject its object context.
     */
    public Fine() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public MiniActivity getActivity() {
        return realmGet$activity();
    }

    public User getApprover() {
        return realmGet$approver();
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public ActivityCurrency getCurrency() {
        return realmGet$currency();
    }

    public User getDeleter() {
        return realmGet$deleter();
    }

    public User getDeletionApprover() {
        return realmGet$deletionApprover();
    }

    public User getEditor() {
        return realmGet$editor();
    }

    public RealmList<FineMember> getFineMembers() {
        return realmGet$fineMembers();
    }

    public User getFinedUser() {
        return realmGet$finedUser();
    }

    public long getId() {
        return realmGet$id();
    }

    public User getOwner() {
        return realmGet$owner();
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public long getValueCents() {
        return realmGet$valueCents();
    }

    public String getReason() {
        return realmGet$reason();
    }

    public void setEditor(User editor) {
        realmSet$editor(editor);
    }

    /**
     * A fine counts as deleted only when both a deleter and a deletion approver are set; a deleter
     * alone leaves it in effect.
     */
    public boolean isDeleted() {
        return getDeleter() != null && getDeletionApprover() != null;
    }

    public void setApprover(User approver) {
        realmSet$approver(approver);
    }

    public void setActivity(MiniActivity activity) {
        realmSet$activity(activity);
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setCurrency(ActivityCurrency currency) {
        realmSet$currency(currency);
    }

    public void setDeleter(User deleter) {
        realmSet$deleter(deleter);
    }

    public void setDeletionApprover(User deletionApprover) {
        realmSet$deletionApprover(deletionApprover);
    }

    public void setFineMembers(RealmList<FineMember> fineMembers) {
        realmSet$fineMembers(fineMembers);
    }

    public void setFinedUser(User finedUser) {
        realmSet$finedUser(finedUser);
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setOwner(User owner) {
        realmSet$owner(owner);
    }

    public void setReason(String reason) {
        realmSet$reason(reason);
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public void setValueCents(long valueCents) {
        realmSet$valueCents(valueCents);
    }

    /**
     * Returns how this fine changes userId's balance in cents: plus one share for each member who
     * is not the fined user, and minus the others' shares for the fined user. It returns 0 when
     * the fine is deleted, the member list is null, or userId is not a member.
     */
    public long netCentsForUser(long userId) {
        /*
         if the fine is deleted it has no effect at all;
         a user who is not among the fine members is not affected either
         */
        if (isDeleted() || getFineMembers() == null || !isInvolved(userId)) {
            return 0;
        }

        // totalMembers is at least 1 here, because isInvolved found userId in the list.
        long totalMembers = getFineMembers().size();

        long splitCents = getValueCents() / totalMembers;

        long mySplitCents = splitCents;

        // Integer division drops the remainder, so leftOver is the last share with the remainder
        // added. Example: 1000 cents over 3 members gives a split of 333 and a leftOver of 1000 -
        // 2*333 = 334.
        long leftOver = getValueCents() - (totalMembers - 1) * splitCents;
        long netCents = 0;

        // Continuing the example, each other member gets +333, and the fined user, if a member,
        // gets 334 - 1000 = -666, so the three values sum to zero. The fined user is matched by
        // user id.
        if (getFinedUser().getId() != userId) {
            netCents += mySplitCents;
        } else {
            netCents += leftOver - getValueCents();
        }

        return netCents;
    }

    /**
     * True when any member's user id equals userId.
     */
    public boolean isInvolved(long userId) {
        return fineMemberForUser(userId) != null;
    }

    /**
     * Returns the first member whose user id equals userId, or null; later duplicates are ignored.
     * A null list cannot be iterated, so netCentsForUser checks it before calling this.
     */
    public FineMember fineMemberForUser(long userId) {
        for (FineMember member : getFineMembers()) {
            if (member.getUser().getId() == userId) {
                return member;
            }
        }
        return null;
    }

    /**
     * Always starts with the owner's name and the formatted creation date. For a sole-person
     * activity it adds only a deleter line. Otherwise it adds the editor if set, the approval
     * state, and, when there is a deleter, the deletion approval state. Example: a shared activity
     * approved by Ann and never edited or deleted gives "Created by …", the date, and "Approved by
     * Ann".
     */
    public String footerMessage() {
        String footerText = "Created by " + getOwner()
                .getFullName() + "\n" + SplitifyUtils.formattedDate(getCreatedAt());

        if (realmGet$activity().isSolePersonActivity()) {
            if (getDeleter() != null) {
                footerText += "\nDeleted by " + getDeleter().getFullName();
            }
        } else {

            if (getEditor() != null) {
                footerText += "\nEdited by " + getEditor().getFullName();
            }

            // In a shared activity a missing approver is shown as text rather than left out.
            if (getApprover() == null) {
                footerText += "\nNot Approved Yet";
            } else {
                footerText += "\nApproved by " + getApprover().getFullName();
            }

            if (getDeleter() != null) {
                footerText += "\nDeleted by " + getDeleter().getFullName();

                if (getDeletionApprover() == null) {
                    footerText += "\nDeletion Not Approved";
                } else {
                    footerText += "\nDeletion Approved By " + getDeletionApprover().getFullName();
                }
            }
        }
        return footerText;
    }

    /**
     * The fine's display name is the fined user's full name.
     */
    public String getName() {
        return getFinedUser().getFullName();
    }

    /**
     * The realmGet$/realmSet$ methods below read and write the fields directly, and every public
     * getter and setter goes through them.
     */
    @Override
    public MiniActivity realmGet$activity() {
        return activity;
    }

    @Override
    public User realmGet$approver() {
        return approver;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public ActivityCurrency realmGet$currency() {
        return currency;
    }

    @Override
    public User realmGet$deleter() {
        return deleter;
    }

    @Override
    public User realmGet$deletionApprover() {
        return deletionApprover;
    }

    @Override
    public User realmGet$editor() {
        return editor;
    }

    /**
     * Returns the raw RealmList type; getFineMembers hands it out as RealmList<FineMember>.
     */
    @Override
    public RealmList realmGet$fineMembers() {
        return fineMembers;
    }

    @Override
    public User realmGet$finedUser() {
        return finedUser;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public User realmGet$owner() {
        return owner;
    }

    @Override
    public String realmGet$reason() {
        return reason;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public long realmGet$valueCents() {
        return valueCents;
    }

    @Override
    public void realmSet$activity(MiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void realmSet$approver(User approver) {
        this.approver = approver;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$currency(ActivityCurrency currency) {
        this.currency = currency;
    }

    @Override
    public void realmSet$deleter(User deleter) {
        this.deleter = deleter;
    }

    @Override
    public void realmSet$deletionApprover(User deletionApprover) {
        this.deletionApprover = deletionApprover;
    }

    @Override
    public void realmSet$editor(User editor) {
        this.editor = editor;
    }

    @Override
    public void realmSet$fineMembers(RealmList fineMembers) {
        this.fineMembers = fineMembers;
    }

    @Override
    public void realmSet$finedUser(User finedUser) {
        this.finedUser = finedUser;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$owner(User owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$reason(String reason) {
        this.reason = reason;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$valueCents(long valueCents) {
        this.valueCents = valueCents;
    }

}
