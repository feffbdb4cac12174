/*
 * Holds one shared expense as a Realm-stored model that Gson maps from JSON and Parceler can wrap,
 * and works out each user's share of it. netPaidCentsForUser and netSpentCentsForUser look up the
 * user's entry with payerForUser or payeeForUser, and netCentsForUser adds the two results. When
 * the activity reports itself a sole-person activity, the payer and payee lists are bypassed and
 * the whole valueCents is used. isDeleted needs both a deleter and a deletion approver.
 * footerMessage builds a text trail of who created, edited, approved and deleted the expense.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;
import com.ixbenix.android.splitify.parceler.RealmListExpensePayeeParcelableConverter;
import com.ixbenix.android.splitify.parceler.RealmListExpensePayerParcelableConverter;
import com.ixbenix.android.splitify.parceler.RealmListImageParcelableConverter;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import io.realm.ExpenseRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class Expense extends RealmObject implements ExpenseRealmProxyInterface {

    /**
     * Gson reads this from "value_cents". It is the whole amount in cents, and it is used directly
     * as the result in sole-person activities.
     */
    @SerializedName("value_cents")
    public long valueCents;

    /**
     * Parceler writes this list through the named converter; payees and images use their own
     * converters the same way.
     */
    @SerializedName("expense_payers")
    @ParcelPropertyConverter(RealmListExpensePayerParcelableConverter.class)
    public RealmList<ExpensePayer> expensePayers;

    @SerializedName("expense_payees")
    @ParcelPropertyConverter(RealmListExpensePayeeParcelableConverter.class)
    public RealmList<ExpensePayee> expensePayees;

    /**
     * Realm primary key, so it must be unique among stored expenses.
     */
    @PrimaryKey
    public long id;
    public Date date;
    public ActivityCurrency currency;

    /**
     * The JSON key "image_urls" fills this list of Image objects.
     */
    @SerializedName("image_urls")
    @ParcelPropertyConverter(RealmListImageParcelableConverter.class)
    public RealmList<Image> images;

    @SerializedName("created_at")
    public Date createdAt;

    @SerializedName("updated_at")
    public Date updatedAt;

    /**
     * Filled from the JSON key "user". footerMessage reads this user's name, and isInvolved
     * compares this user's id in sole-person activities.
     */
    @SerializedName("user")
    public User owner;
    public User editor;
    public User approver;
    public User deleter;

    /**
     * Only when both this field and deleter are non-null does isDeleted report the expense as
     * deleted.
     */
    @SerializedName("deletion_approver")
    public User deletionApprover;
    public MiniActivity activity;
    public String note;
    public String name;

    public String category;
    public boolean archived;

    /**
     * A Realm proxy subclass gets its object context injected here. For a plain new Expense the
     * check is false and nothing happens.
     */
    public Expense() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns the cents the user paid, or 0 if the expense is deleted. In a sole-person activity
     * it returns the full valueCents for any userId. Otherwise it returns the amount on the user's
     * payer entry, for example 3000 for a payer entry of 3000, or 0 when the user has no entry.
     */
    public long netPaidCentsForUser(long userId) {

        if(isDeleted()) {
            return 0;
        }

        long netPaidCents = 0;

        // The activity must be non-null here, and the same holds in every method below that calls
        // getActivity.
        if(getActivity().isSolePersonActivity()) {
            netPaidCents = netPaidCents + getValueCents();

        } else {

            ExpensePayer expensePayer = payerForUser(userId);

            if(expensePayer == null) {
                return netPaidCents;
            }
            netPaidCents = netPaidCents + expensePayer.getAmount();
        }

        return netPaidCents;
    }

    /**
     * Returns the user's spending as a negative number, or 0 if the expense is deleted. A
     * sole-person activity gives -valueCents. Otherwise it gives minus the payee amount, for
     * example -1000 for a payee entry of 1000, or 0 when the user has no entry.
     */
    public long netSpentCentsForUser(long userId) {

        if(isDeleted()) {
            return 0;
        }

        long netSpentCents = 0;

        if(getActivity().isSolePersonActivity()) {
            netSpentCents = netSpentCents -getValueCents();

        } else {

            ExpensePayee expensePayee = payeeForUser(userId);

            if(expensePayee == null) {
                return netSpentCents;
            }
            netSpentCents = netSpentCents - expensePayee.getAmount();
        }

        return netSpentCents;
    }

    /**
     * For a sole-person activity this returns +valueCents directly rather than summing, because
     * the paid and spent parts would cancel to 0 there. Otherwise, a payer amount of 3000 and a
     * payee amount of 1000 give 3000 + (-1000) = 2000. A deleted expense yields 0 on this path.
     */
    public long netCentsForUser(long userId) {

        if(getActivity().isSolePersonActivity()) {
            return getValueCents();

        } else {

            return (netPaidCentsForUser(userId) + netSpentCentsForUser(userId));
        }
    }

    /**
     * In a sole-person activity only the owner counts as involved. Otherwise any payer or payee
     * entry for the user makes this true.
     */
    public boolean isInvolved(long userId) {

        if(getActivity().isSolePersonActivity()) {

            return getOwner().getId() == userId;

        } else {

            return !(payeeForUser(userId) == null && payerForUser(userId) == null);
        }
    }

    /**
     * Scans the payees in order and returns the first whose user id matches, or null if none does.
     * The list must be non-null and every payee must have a user, because getUser().getId() is
     * called on each one.
     */
    public ExpensePayee payeeForUser(long userId) {

        for(ExpensePayee payee : getExpensePayees()) {

            if(payee.getUser().getId() == userId) {

                return payee;
            }
        }

        return null;
    }

    /**
     * Same scan over the payers, with the same non-null requirements and the same first-match
     * rule.
     */
    public ExpensePayer payerForUser(long userId) {

        for(ExpensePayer payer : getExpensePayers()) {

            if(payer.getUser().getId() == userId) {

                return payer;
            }
        }

        return null;
    }

    /**
     * True for null, empty or whitespace-only notes; for example " \n\t " becomes "" and gives
     * length 0.
     */
    public boolean isEmptyNote() {

        return getNote() == null || getNote().trim().replaceAll("\\s+","").length() == 0;
    }

    /**
     * A deleter alone is not enough, so an expense awaiting deletion approval still counts in the
     * net amounts.
     */
    public boolean isDeleted() {

        return getDeleter() != null
                && getDeletionApprover() != null;
    }

    /**
     * Builds lines separated by "\n". Both kinds of activity start with the creator line and the
     * created date. A sole-person activity then adds only an optional "Deleted by" line. A shared
     * activity adds the editor, the approval status and the deletion details; with no editor,
     * approver or deleter the message ends with "Not Approved Yet".
     */
    public String footerMessage() {

        String footerMessage = "";

        // Both owner and createdAt must be set, because they are used on every path.
        footerMessage = footerMessage + "Created by " + getOwner().getFullName()
                + "\n" + SplitifyUtils.formattedDate(getCreatedAt());

        if(getActivity().isSolePersonActivity()) {

            if(getDeleter() != null)
                footerMessage = footerMessage + "\nDeleted by " + getDeleter().getFullName();

        } else {

            if(getEditor() != null) {

                footerMessage = footerMessage + "\nEdited by " + getEditor().getFullName();
            }

            if(getApprover() == null) {

                footerMessage = footerMessage + "\nNot Approved Yet";
            } else {

                footerMessage = footerMessage + "\nApproved by " + getApprover().getFullName();
            }

            if(getDeleter() != null) {

                footerMessage = footerMessage + "\nDeleted by " + getDeleter().getFullName();

                // The deletion-approval line appears only under a deleter, matching the rule in
                // isDeleted.
                if(getDeletionApprover() == null) {

                    footerMessage = footerMessage + "\nDeletion Not Approved";
                } else {

                    footerMessage = footerMessage + "\nDeletion Approved By " + getDeletionApprover().getFullName();
                }
            }
        }

        return footerMessage;
    }

    public long getValueCents() {
        return realmGet$valueCents();
    }

    public void setValueCents(long valueCents) {
        realmSet$valueCents(valueCents);
    }

    public RealmList<ExpensePayer> getExpensePayers() {
        return realmGet$expensePayers();
    }

    public void setExpensePayers(RealmList<ExpensePayer> expensePayers) {
        realmSet$expensePayers(expensePayers);
    }

    public RealmList<ExpensePayee> getExpensePayees() {
        return realmGet$expensePayees();
    }

    public void setExpensePayees(RealmList<ExpensePayee> expensePayees) {
        realmSet$expensePayees(expensePayees);
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public ActivityCurrency getCurrency() {
        return realmGet$currency();
    }

    public void setCurrency(ActivityCurrency currency) {
        realmSet$currency(currency);
    }

    public RealmList<Image> getImages() {
        return realmGet$images();
    }

    public void setImages(RealmList<Image> images) {
        realmSet$images(images);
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

    public User getOwner() {
        return realmGet$owner();
    }

    public void setOwner(User owner) {
        realmSet$owner(owner);
    }

    public User getEditor() {
        return realmGet$editor();
    }

    public void setEditor(User editor) {
        realmSet$editor(editor);
    }

    public User getApprover() {
        return realmGet$approver();
    }

    public void setApprover(User approver) {
        realmSet$approver(approver);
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

    public MiniActivity getActivity() {
        return realmGet$activity();
    }

    public void setActivity(MiniActivity activity) {
        realmSet$activity(activity);
    }

    public String getNote() {
        return realmGet$note();
    }

    public void setNote(String note) {
        realmSet$note(note);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * A null category reads as "General", while realmGet$category still returns the stored null.
     */
    public String getCategory() {
        return realmGet$category() == null ? "General": realmGet$category();
    }

    public void setCategory(String category) {
        realmSet$category(category);
    }

    public boolean isArchived() {
        return realmGet$archived();
    }

    public void setArchived(boolean archived) {
        realmSet$archived(archived);
    }

    /**
     * The realmGet$ and realmSet$ methods implement the Realm proxy interface. On a plain instance
     * they read and write the public fields, and the getters and setters above route through them
     * so that a managed proxy subclass can override them.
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
    public boolean realmGet$archived() {
        return archived;
    }

    @Override
    public String realmGet$category() {
        return category;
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
    public RealmList realmGet$expensePayees() {
        return expensePayees;
    }

    @Override
    public RealmList realmGet$expensePayers() {
        return expensePayers;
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
    public void realmSet$archived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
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
    public void realmSet$expensePayees(RealmList expensePayees) {
        this.expensePayees = expensePayees;
    }

    @Override
    public void realmSet$expensePayers(RealmList expensePayers) {
        this.expensePayers = expensePayers;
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
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$valueCents(long valueCents) {
        this.valueCents = valueCents;
    }
}
