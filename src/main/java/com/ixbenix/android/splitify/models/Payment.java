/*
 * Models a payment from a payer to a payee inside an activity, read from JSON by Gson, stored in
 * Realm with id as primary key, and parceled through Payment$$Parcelable. On top of getters and
 * setters that forward to the realmGet$ and realmSet$ proxy methods, it derives a signed amount
 * per user, involvement, display names and a footer describing creation, approval and deletion.
 * Several results depend on the activity kind: netCentsForUser reads it from the embedded
 * MiniActivity, while isInvolved and payerName look up the full Activity in the local store. A
 * payment counts as deleted only once both a deleter and a deletion approver are set.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;
import com.ixbenix.android.splitify.parceler.RealmListImageParcelableConverter;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import io.realm.PaymentRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class Payment extends RealmObject implements PaymentRealmProxyInterface {
    @PrimaryKey
    public long id;
    @SerializedName("company_name")
    public String companyName;
    public String name;
    @SerializedName("created_at")
    public Date createdAt;
    @SerializedName("updated_at")
    public Date updatedAt;
    public Date date;
    /**
     * The JSON key user fills this creator, whose full name opens the footer.
     */
    @SerializedName("user")
    public User owner;
    public User approver;
    public String note;
    public User editor;
    /**
     * RealmList is parceled through this converter; Payment$$Parcelable calls the same converter
     * for the images.
     */
    @ParcelPropertyConverter(RealmListImageParcelableConverter.class)
    @SerializedName("image_urls")
    public RealmList<Image> images;
    /**
     * Amount in cents as a long; the net methods below attach a sign per user.
     */
    @SerializedName("value_cents")
    public long valueCents;
    @SerializedName("payment_payer")
    public PaymentPayer payer;
    @SerializedName("payment_payee")
    public PaymentPayee payee;
    public MiniActivity activity;
    public User deleter;
    @SerializedName("deletion_approver")
    public User deletionApprover;
    public ActivityCurrency currency;

    public Payment() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Signed cents for one user. In a work activity the result is always minus the value, for any
     * user and even when deleted. Otherwise it sums the two parts below: with value 1000, the
     * payer gets 1000 + 0 = 1000, the payee gets 0 - 1000 = -1000, a user who is both gets 0, and
     * anyone else or a deleted payment gets 0.
     */
    public long netCentsForUser(long userId) {
        if (realmGet$activity().isWorkActivity()) {
            return getValueCents() * -1;
        }
        else {
            return netPaidByUser(userId) + netPaidToUser(userId);
        }
    }

    public long netPaidToUser(long userId) {
        if (isDeleted()) {
            return 0;
        }
        else if (!realmGet$activity().isSolePersonActivity() && getPayee().getUser().getId() == userId) {
            return -getValueCents();
        }
        else {
            return 0L;
        }
    }
    /**
     * Mirror of netPaidToUser from the payer side, returning plus the value instead of minus.
     */
    public long netPaidByUser(long userId) {
        if (isDeleted()) {
            return 0L;
        }
        else if (!realmGet$activity().isSolePersonActivity() && getPayer().getUser().getId() == userId) {
            return getValueCents();
        }
        else {
            return 0L;
        }
    }

    public boolean isInvolved(long userId) {
        // Looks up the stored Activity by the embedded activity's id and closes the store again;
        // the activity must exist there, as the result is dereferenced without a check.
        ActivitiesRealm realm = new ActivitiesRealm();
        Activity realmActivity = realm.findActivityById(getActivity().getId());
        realm.close();

        // In a work activity only the payee counts as involved, otherwise payer or payee; unlike
        // the net methods, deletion is not considered.
        if (realmActivity.isWorkActivity()) {
            return realmGet$payee().getUser().getId() == userId;
        }
        else {
            return realmGet$payer().getUser().getId() == userId || realmGet$payee().getUser().getId() == userId;
        }
    }

    public String payerName() {
        ActivitiesRealm realm = new ActivitiesRealm();
        Activity realmActivity = realm.findActivityById(getActivity().getId());
        realm.close();

        // Work activities show the company name as the payer; others show the payer user's display
        // name.
        if (realmActivity.isWorkActivity()) {
            return getCompanyName();
        }
        else {
            return SplitifyUtils.displayName(getPayer().getUser());
        }
    }

    public String payeeName() {
        return SplitifyUtils.displayName(getPayee().getUser());
    }

    public boolean isEmptyNote() {
        // True for a null note, an empty note, or one made only of spaces and line breaks; any
        // visible character makes it false.
        return getNote() == null || getNote().trim().replaceAll("\\s+", "").length() == 0;
    }

    public String getCompanyName() {
        return realmGet$companyName();
    }

    public void setCompanyName(String companyName) {
        realmSet$companyName(companyName);
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public User getOwner() {
        return realmGet$owner();
    }

    public void setOwner(User owner) {
        realmSet$owner(owner);
    }

    public User getApprover() {
        return realmGet$approver();
    }

    public void setApprover(User approver) {
        realmSet$approver(approver);
    }

    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        realmSet$note(note);
    }

    public User getEditor() {
        return realmGet$editor();
    }

    public void setEditor(User editor) {
        realmSet$editor(editor);
    }

    public RealmList<Image> getImages() {
        return realmGet$images();
    }

    public void setImages(RealmList<Image> images) {
        realmSet$images(images);
    }

    public long getValueCents() {
        return realmGet$valueCents();
    }

    public void setValueCents(long valueCents) {
        realmSet$valueCents(valueCents);
    }

    public PaymentPayer getPayer() {
        return realmGet$payer();
    }

    public void setPayer(PaymentPayer payer) {
        realmSet$payer(payer);
    }

    public PaymentPayee getPayee() {
        return realmGet$payee();
    }

    public void setPayee(PaymentPayee payee) {
        realmSet$payee(payee);
    }

    public MiniActivity getActivity() {
        return realmGet$activity();
    }

    public void setActivity(MiniActivity activity) {
        realmSet$activity(activity);
    }

    public User getDeleter() {
        return realmGet$deleter();
    }

    public void setDeleter(User deleter) {
        realmSet$deleter(deleter);
    }

    public User getDeletionApprover() {
        return realmGet$deletionApprover();
    }

    public void setDeletionApprover(User deletionApprover) {
        realmSet$deletionApprover(deletionApprover);
    }

    public ActivityCurrency getCurrency() {
        return realmGet$currency();
    }

    public void setCurrency(ActivityCurrency currency) {
        realmSet$currency(currency);
    }

    /**
     * A deleter alone is a pending deletion and gives false, so the net methods still count the
     * value until a deletion approver is also set.
     */
    public boolean isDeleted() {
        return getDeleter() != null && getDeletionApprover() != null;
    }

    public String footerMessage() {
        // Every footer starts with the creator and the creation date, so owner, createdAt and
        // activity must be set. Example: no editor, approved by Bo, no deleter gives three lines:
        // Created by Al, the date, and Approved by Bo.
        String message = "Created by " + this.getOwner().getFullName() + "\n" + SplitifyUtils.formattedDate(this.getCreatedAt());

        // Sole-person activities skip the edit and approval lines and only add a deletion line
        // when there is a deleter.
        if (this.getActivity().isSolePersonActivity()) {
            if (this.getDeleter() == null) {
                return message;
            }

            message += "\nDeleted by " + this.getDeleter().getFullName();
            return message;
        }

        if (this.getEditor() != null) {
            message += "\nEdited by " + this.getEditor().getFullName();
        }

        // For shared activities the approval status always appears, as either Approved by or Not
        // Approved Yet.
        if (this.getApprover() == null) {
            message += "\nNot Approved Yet";
        }
        else {
            message += "\nApproved by " + this.getApprover().getFullName();
        }

        // Without a deleter the footer ends after the approval line.
        if (this.getDeleter() == null) {
            return message;
        }

        message += "\nDeleted by " + this.getDeleter().getFullName();

        // With a deleter, a further line tells whether the deletion has been approved.
        if (this.getDeletionApprover() == null) {
            message += "\nDeletion Not Approved";
        }
        else {
            message += "\nDeletion Approved By " + this.getDeletionApprover().getFullName();
        }

        return message;

    }

    /**
     * These accessors implement the proxy interface directly on the public fields; the raw
     * RealmList types come from that interface.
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
    public String realmGet$companyName() {
        return companyName;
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
    public Date realmGet$date() {
        return date;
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

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public RealmList realmGet$images() {
        return images;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public User realmGet$owner() {
        return owner;
    }

    @Override
    public PaymentPayee realmGet$payee() {
        return payee;
    }

    @Override
    public PaymentPayer realmGet$payer() {
        return payer;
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
    public void realmSet$companyName(String companyName) {
        this.companyName = companyName;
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
    public void realmSet$date(Date date) {
        this.date = date;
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
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$images(RealmList images) {
        this.images = images;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public void realmSet$owner(User owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$payee(PaymentPayee payee) {
        this.payee = payee;
    }

    @Override
    public void realmSet$payer(PaymentPayer payer) {
        this.payer = payer;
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
