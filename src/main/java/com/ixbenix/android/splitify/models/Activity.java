/*
 * Holds one activity's data as a Realm-stored object that Gson can fill from JSON and Parceler can
 * parcel, with queries over its members, expenses, payments and fines. Every public getter and
 * setter goes through the realmGet$ and realmSet$ pair rather than the field. Lookups scan a
 * stored list in order and return the first match, null or -1. The filtered and sorted methods
 * build new lists and leave the stored ones as they are. The net... methods add up the per-user
 * cent amounts that each Expense, Payment and Fine computes.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;
import com.ixbenix.android.splitify.parceler.EmptyRealmListExpenseParcelerConverter;
import com.ixbenix.android.splitify.parceler.EmptyRealmListFineParcelerConverter;
import com.ixbenix.android.splitify.parceler.EmptyRealmListPaymentParcelerConverter;
import com.ixbenix.android.splitify.parceler.RealmListActivityMemberParcelableConverter;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import io.realm.ActivityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class Activity extends RealmObject implements ActivityRealmProxyInterface {

    /**
     * Holds one of the ACTIVITY_TYPE_ constants below; the is...Activity checks and
     * activityTypeString compare against the same numbers written as literals.
     */
    @SerializedName("activity_type")
    public int activityType;
    public String company;
    @SerializedName("updated_at")
    public Date updatedAt;
    @SerializedName("created_at")
    public Date createdAt;
    public String lastUpdatedDate;
    @SerializedName("category_data")
    public String categoryData;
    /**
     * Cent totals stored as given; totalExpenses() and totalAdvances() return them without summing
     * the lists.
     */
    @SerializedName("total_expenses")
    public long totalExpenses;
    @SerializedName("total_payments")
    public long totalPayments;
    @SerializedName("unread_notifications_count")
    public int unread_notifications_count;
    public String name;
    /**
     * The Realm primary key, and the only field that equals and hashCode look at.
     */
    @PrimaryKey
    public long id;
    public User user;
    /**
     * A non-null deleter switches footerMessage to its "Deleted by" form.
     */
    public User deleter;
    public ActivityCurrency currency;
    public Image image;
    /**
     * Each list names the converter Activity$$Parcelable uses to parcel it. The lists stay null
     * until set, and addMember is the only method here that creates one when it is missing.
     */
    @ParcelPropertyConverter(RealmListActivityMemberParcelableConverter.class)
    public RealmList<ActivityMember> members;
    @ParcelPropertyConverter(EmptyRealmListExpenseParcelerConverter.class)
    public RealmList<Expense> expenses;
    @ParcelPropertyConverter(EmptyRealmListPaymentParcelerConverter.class)
    public RealmList<Payment> payments;
    @ParcelPropertyConverter(EmptyRealmListFineParcelerConverter.class)
    public RealmList<Fine> fines;
    @SerializedName("has_unread_notifications")
    public boolean hasUnreadNotifications;
    /**
     * No JSON key is mapped, but it is stored and parcelled like the other fields.
     */
    public long lastLoadedCommentId;

    /**
     * Parceler's read calls this no-argument constructor. Only a Realm proxy subclass gets its
     * object context injected here; a plain instance does nothing.
     */
    public Activity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Any activityType outside these four matches none of the is...Activity checks, and
     * activityTypeString reports it as "Forum Activity".
     */
    public static final int ACTIVITY_TYPE_GROUP = 0;
    public static final int ACTIVITY_TYPE_SOLO = 1;
    public static final int ACTIVITY_TYPE_COMPANY = 2;
    public static final int ACTIVITY_TYPE_FORUM = 3;

    /**
     * Returns true at the first member whose user id equals the current user's and who is marked
     * admin. It returns false when none match or the list is empty. The members list must be
     * non-null, because its iterator is taken directly.
     */
    public boolean isAdmin(CurrentUser currentUser) {
        boolean isAdmin = false;
        RealmList<ActivityMember> members_c = realmGet$members();
        for (Iterator<ActivityMember> memberIterator = members_c.iterator(); memberIterator.hasNext(); ) {
            ActivityMember m = (ActivityMember) memberIterator.next();
            // Both tests must hold: a non-admin entry for the same user is skipped and the scan
            // goes on.
            if (m.getUser().getId() == currentUser.getId() && m.isAdmin()) {
                return true;
            }
        }
        return isAdmin;
    }

    public long getLastLoadedCommentId() {
        return this.realmGet$lastLoadedCommentId();
    }

    public void setLastLoadedCommentId(long id) {
        this.realmSet$lastLoadedCommentId(id);
    }

    public String getCompany() {
        return this.realmGet$company();
    }

    public void setCompany(String name) {
        this.realmSet$company(name);
    }

    /**
     * 2 is ACTIVITY_TYPE_COMPANY; the checks below likewise compare against 1, 0 and 3.
     */
    public boolean isWorkActivity() {
        return this.realmGet$activityType() == 2;
    }

    public boolean isSoloActivity() {
        return this.realmGet$activityType() == 1;
    }

    public boolean isGroupActivity() {
        return this.realmGet$activityType() == 0;
    }

    public boolean isForumActivity() {
        return this.realmGet$activityType() == 3;
    }

    /**
     * True for the solo and company types; getFilteredExpenses relies on this to keep every
     * expense.
     */
    public boolean isSolePersonActivity() {
        return this.isSoloActivity() || this.isWorkActivity();
    }

    /**
     * Checks 0, then 2, then 1, so every other value, not only 3, falls through to "Forum
     * Activity".
     */
    public String activityTypeString() {
        return this.realmGet$activityType() == 0 ? "Group Activity" : (this.realmGet$activityType() == 2 ? "Work Activity" : (this.realmGet$activityType() == 1 ? "Solo Activity" : "Forum Activity"));
    }

    /**
     * Creates an empty RealmList on first use, so a freshly built Activity can take members.
     */
    public void addMember(ActivityMember member) {
        if (this.getMembers() == null) {
            this.setMembers(new RealmList());
        }

        this.getMembers().add(member);
    }

    /**
     * Matches any Activity, including Realm proxy subclasses, then compares ids alone.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Activity)) {
            return false;
        } else {
            Activity a = (Activity) o;
            // Ids alone decide, so two activities that both still have the default id 0 compare
            // equal.
            return this.getId() == a.getId();
        }
    }

    /**
     * Hashes the id alone, in line with equals, so equal activities always share a hash.
     */
    public int hashCode() {
        return Long.valueOf(this.getId()).hashCode();
    }

    public String getName() {
        return this.realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public long getId() {
        return this.realmGet$id();
    }

    public void setId(long id) {
        this.realmSet$id(id);
    }

    public User getUser() {
        return this.realmGet$user();
    }

    public void setUser(User user) {
        this.realmSet$user(user);
    }

    public User getDeleter() {
        return this.realmGet$deleter();
    }

    public void setDeleter(User deleter) {
        this.realmSet$deleter(deleter);
    }

    /**
     * With a deleter the text is "Created by X\nDeleted by Y"; without one it is "Created by X"
     * with the formatted creation date on a second line. user must be non-null either way.
     */
    public String footerMessage() {
        return this.getDeleter() != null ? "Created by " + this.getUser().getFullName() + "\nDeleted by " + this.getDeleter().getFullName() : "Created by " + this.getUser().getFullName() + "\n" + SplitifyUtils.formattedDate(this.getCreatedAt());
    }

    public Image getImage() {
        return this.realmGet$image();
    }

    public void setImage(Image image) {
        this.realmSet$image(image);
    }

    /**
     * Puts the current user's member first, then all others in stored order, deleted ones
     * included. For example, members [A, Me, B] give [Me, A, B].
     */
    public ArrayList<ActivityMember> getAllSortedMembers() {
        // The current user comes from a CurrentUserRealm that is closed before the members are
        // scanned.
        CurrentUserRealm realm = new CurrentUserRealm();
        CurrentUser currentUser = realm.getCurrentUser();
        realm.close();
        ArrayList<ActivityMember> returnMembers = new ArrayList();
        RealmList<ActivityMember> members_c = realmGet$members();
        for (ActivityMember m : members_c) {
            if (m.getUser().getId() == currentUser.getId()) {
                returnMembers.add(m);
            }
        }
        // The second pass over the same list adds everyone else and keeps the list order.
        members_c = realmGet$members();
        for (ActivityMember m : members_c) {
            if (m.getUser().getId() != currentUser.getId()) {
                returnMembers.add(m);
            }
        }
        return returnMembers;
    }

    /**
     * Same ordering as getAllSortedMembers, but other members who are deleted are dropped. The
     * current user's entry is kept even when deleted. For example, [A, Me, B(deleted)] gives [Me,
     * A].
     */
    public ArrayList<ActivityMember> getSortedMembers() {
        CurrentUserRealm realm = new CurrentUserRealm();
        CurrentUser currentUser = realm.getCurrentUser();
        realm.close();
        ArrayList<ActivityMember> returnMembers = new ArrayList();
        RealmList<ActivityMember> members_c = realmGet$members();
        for (ActivityMember m : members_c) {
            if (m.getUser().getId() == currentUser.getId()) {
                returnMembers.add(m);
            }
        }
        members_c = realmGet$members();
        for (ActivityMember m : members_c) {
            if (m.getUser().getId() != currentUser.getId() && !m.isDeleted()) {
                returnMembers.add(m);
            }
        }
        return returnMembers;
    }

    public RealmList<ActivityMember> getMembers() {
        return this.realmGet$members();
    }

    public void setMembers(RealmList<ActivityMember> members) {
        this.realmSet$members(members);
    }

    /**
     * Matches the ActivityMember's own id, not its user's id; getMemberForUserId matches the user
     * instead.
     */
    public ActivityMember getMemberForId(long memberId) {
        RealmList<ActivityMember> members = realmGet$members();
        for (ActivityMember m : members) {
            if (m.getId() == memberId) {
                return m;
            }
        }
        return null;
    }

    /**
     * Matches through each member's user id and returns the first hit or null; every member must
     * have a user.
     */
    public ActivityMember getMemberForUserId(long id) {
        RealmList<ActivityMember> members = realmGet$members();
        for (ActivityMember m : members) {
            if (m.getUser().getId() == id) {
                return m;
            }
        }
        return null;
    }

    public RealmList<Expense> getExpenses() {
        return this.realmGet$expenses();
    }

    public void setExpenses(RealmList<Expense> expenses) {
        this.realmSet$expenses(expenses);
    }

    /**
     * Keeps expenses where the user is a payer or payee. In solo and company activities every
     * expense is kept, whatever the id.
     */
    public ArrayList<Expense> getFilteredExpenses(long id) {
        ArrayList<Expense> filteredExpenses = new ArrayList();
        RealmList<Expense> expenses = getExpenses();
        for (Expense e : expenses) {
            if (e.payerForUser(id) != null || e.payeeForUser(id) != null || isSolePersonActivity()) filteredExpenses.add(e);
        }
        return filteredExpenses;
    }

    /**
     * Keeps payments where the user is on either side; each payment needs a payee and a payer that
     * both have users.
     */
    public ArrayList<Payment> getFilteredPayments(long id) {
        ArrayList<Payment> filteredPayments = new ArrayList();
        RealmList<Payment> payments = getPayments();
        for (Payment p : payments) {
            if (p.getPayee().getUser().getId() == id || p.getPayer().getUser().getId() == id) filteredPayments.add(p);
        }
        return filteredPayments;
    }

    /**
     * Fine.isInvolved alone decides which fines are kept, in stored order.
     */
    public ArrayList<Fine> getFilteredFines(long id) {
        ArrayList<Fine> filteredFine = new ArrayList();
        RealmList<Fine> fines = getFines();
        for (Fine f : fines) {
            if (f.isInvolved(id)) filteredFine.add(f);
        }
        return filteredFine;
    }

    /**
     * Linear scan that returns the first expense with this id, or null.
     */
    public Expense getExpenseForId(long expenseId) {
        RealmList<Expense> expenses = getExpenses();
        for (Expense e : expenses) {
            if (e.getId() == expenseId) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns an index into the stored list, or -1 when absent. getExpensesSorted returns a
     * reversed copy, so its indices do not match this one.
     */
    public int getExpenseIndexForId(long expenseId) {
        RealmList<Expense> expenses = getExpenses();
        for (int i = 0; i < expenses.size(); i++) {
            Expense e = expenses.get(i);
            if (e.getId() == expenseId) {
                return i;
            }
        }
        return -1;
    }

    public int getActivityType() {
        return realmGet$activityType();
    }

    public void setActivityType(int type) {
        realmSet$activityType(type);
    }

    /**
     * Returns the stored totalPayments under the name "advances", the same value as
     * getTotalPayments.
     */
    public long totalAdvances() {
        return this.realmGet$totalPayments();
    }

    public long totalExpenses() {
        return this.realmGet$totalExpenses();
    }

    public RealmList<Payment> getPayments() {
        return this.realmGet$payments();
    }

    public void setPayments(RealmList<Payment> payments) {
        this.realmSet$payments(payments);
    }

    // Returns a reversed copy of the stored list
    public RealmList<Expense> getExpensesSorted() {
        // The empty list is returned only if reading the stored list throws.
        RealmList sorted = new RealmList();
        try {
            sorted.addAll(this.realmGet$expenses());
            // Only the copy is reversed; the stored list keeps its order.
            Collections.reverse(sorted);
        } catch (Exception e) {
        }

        return sorted;
    }

    // Returns a reversed copy of the stored list
    public RealmList<Payment> getPaymentsSorted() {
        // The empty list is returned only if reading the stored list throws.
        RealmList sorted = new RealmList();
        try {
            sorted.addAll(this.realmGet$payments());
            Collections.reverse(sorted);
        } catch (Exception e) {
        }

        return sorted;
    }

    public Payment getPaymentForId(long paymentId) {
        RealmList<Payment> payments = getPayments();
        for (Payment p : payments) {
            if (p.getId() == paymentId) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns an index into the stored payments list, or -1. getPaymentsSorted reverses the order,
     * so index i here is size-1-i there; with four payments, index 0 becomes 3.
     */
    public int getPaymentIndexForId(long paymentId) {
        RealmList<Payment> payments = getPayments();
        for (int i = 0; i < payments.size(); i++) {
            Payment p = payments.get(i);
            if (p.getId() == paymentId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds, in cents, each expense's, payment's and fine's net for the user; the loop bodies are
     * empty because each sum is taken in the update clause. For example, expense nets of -500 and
     * 200, one payment net of 300 and no fines give 0. All three lists must be non-null.
     */
    public long netCentsForUser(long id) {
        long total = 0L;

        for (Iterator<Expense> expenseIterator = this.getExpenses().iterator(); expenseIterator.hasNext(); total += ((Expense) expenseIterator.next()).netCentsForUser(id)) {
        }

        for (Iterator<Payment> paymentIterator = this.getPayments().iterator(); paymentIterator.hasNext(); total += ((Payment) paymentIterator.next()).netCentsForUser(id)) {
        }

        for (Iterator<Fine> fineIterator = this.getFines().iterator(); fineIterator.hasNext(); total += (fineIterator.next()).netCentsForUser(id)) {
        }
        return total;
    }

    /**
     * Only the expenses' netSpentCentsForUser is summed; payments and fines are left out.
     */
    public long netSpentCentsForUser(long id) {
        long total = 0L;

        for (Iterator<Expense> expenseIterator = this.getExpenses().iterator(); expenseIterator.hasNext(); total += ((Expense) expenseIterator.next()).netSpentCentsForUser(id)) {
        }
        return total;
    }

    /**
     * Only the expenses' netPaidCentsForUser is summed; the expenses list must be non-null.
     */
    public long netPaidCentsForUser(long id) {
        long total = 0L;

        for (Iterator<Expense> expenseIterator = this.getExpenses().iterator(); expenseIterator.hasNext(); total += ((Expense) expenseIterator.next()).netPaidCentsForUser(id)) {
        }

        return total;
    }

    /**
     * Payment nets alone, the middle term of netCentsForUser.
     */
    public long netMoneyTransfers(long id) {
        long total = 0L;

        for (Iterator<Payment> paymentIterator = this.getPayments().iterator(); paymentIterator.hasNext(); total += ((Payment) paymentIterator.next()).netCentsForUser(id)) {
        }

        return total;
    }

    /**
     * Fine nets alone, the last term of netCentsForUser.
     */
    public long netFinesForUser(long id) {
        long total = 0L;

        for (Iterator<Fine> fineIterator = this.getFines().iterator(); fineIterator.hasNext(); total += ((Fine) fineIterator.next()).netCentsForUser(id)) {
        }

        return total;
    }

    public ActivityCurrency getCurrency() {
        return this.realmGet$currency();
    }

    public void setCurrency(ActivityCurrency currency) {
        this.realmSet$currency(currency);
    }

    public String getCategoryData() {
        return this.realmGet$categoryData();
    }

    public void setCategoryData(String str) {
        this.realmSet$categoryData(str);
    }

    /**
     * A flag mapped from has_unread_notifications; nothing here keeps it in step with the count
     * below.
     */
    public boolean isHasUnreadNotifications() {
        return this.realmGet$hasUnreadNotifications();
    }

    public void setHasUnreadNotifications(boolean value) {
        realmSet$hasUnreadNotifications(value);
    }

    public int getUnread_notifications_count() {
        return this.realmGet$unread_notifications_count();
    }

    public void setUnread_notifications_count(int count) {
        this.realmSet$unread_notifications_count(count);
    }

    public RealmList<Fine> getFines() {
        return this.realmGet$fines();
    }

    public void setFines(RealmList<Fine> fines) {
        this.realmSet$fines(fines);
    }

    public Fine getFineForId(long fineId) {
        RealmList<Fine> fines = getFines();
        for (Fine f : fines) {
            if (f.getId() == fineId) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns an index into the stored fines list, or -1 when no fine has this id.
     */
    public int getFineIndexForId(long fineId) {
        RealmList<Fine> fines = getFines();
        for (int i = 0; i < fines.size(); i++) {
            Fine f = fines.get(i);
            if (f.getId() == fineId) {
                return i;
            }
        }
        return -1;
    }

    public long getTotalExpenses() {
        return this.realmGet$totalExpenses();
    }

    public void setTotalExpenses(long totalExpenses) {
        this.realmSet$totalExpenses(totalExpenses);
    }

    public long getTotalPayments() {
        return this.realmGet$totalPayments();
    }

    public void setTotalPayments(long totalPayments) {
        this.realmSet$totalPayments(totalPayments);
    }

    public Date getUpdatedAt() {
        return this.realmGet$updatedAt();
    }

    public void setUpdatedAt(Date updatedAt) {
        this.realmSet$updatedAt(updatedAt);
    }

    public Date getCreatedAt() {
        return this.realmGet$createdAt();
    }

    public void setCreatedAt(Date createdAt) {
        this.realmSet$createdAt(createdAt);
    }

    /**
     * The public accessors reach fields only through these realmGet$ and realmSet$ methods, which
     * here read and write the fields directly. A Realm proxy subclass can override them to use the
     * store instead.
     */
    @Override
    public int realmGet$activityType() {
        return this.activityType;
    }

    @Override
    public String realmGet$categoryData() {
        return this.categoryData;
    }

    @Override
    public String realmGet$company() {
        return this.company;
    }

    @Override
    public Date realmGet$createdAt() {
        return this.createdAt;
    }

    @Override
    public ActivityCurrency realmGet$currency() {
        return this.currency;
    }

    @Override
    public User realmGet$deleter() {
        return this.deleter;
    }

    @Override
    public RealmList realmGet$expenses() {
        return this.expenses;
    }

    @Override
    public RealmList realmGet$fines() {
        return this.fines;
    }

    @Override
    public boolean realmGet$hasUnreadNotifications() {
        return this.hasUnreadNotifications;
    }

    @Override
    public long realmGet$id() {
        return this.id;
    }

    @Override
    public Image realmGet$image() {
        return this.image;
    }

    @Override
    public long realmGet$lastLoadedCommentId() {
        return this.lastLoadedCommentId;
    }

    @Override
    public String realmGet$lastUpdatedDate() {
        return this.lastUpdatedDate;
    }

    @Override
    public RealmList realmGet$members() {
        return this.members;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public RealmList realmGet$payments() {
        return this.payments;
    }

    @Override
    public long realmGet$totalExpenses() {
        return this.totalExpenses;
    }

    @Override
    public long realmGet$totalPayments() {
        return this.totalPayments;
    }

    @Override
    public int realmGet$unread_notifications_count() {
        return this.unread_notifications_count;
    }

    @Override
    public Date realmGet$updatedAt() {
        return this.updatedAt;
    }

    @Override
    public User realmGet$user() {
        return this.user;
    }

    @Override
    public void realmSet$activityType(int activityType) {
        this.activityType = activityType;
    }

    @Override
    public void realmSet$categoryData(String categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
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
    public void realmSet$expenses(RealmList expenses) {
        this.expenses = expenses;
    }

    @Override
    public void realmSet$fines(RealmList fines) {
        this.fines = fines;
    }

    @Override
    public void realmSet$hasUnreadNotifications(boolean hasUnreadNotifications) {
        this.hasUnreadNotifications = hasUnreadNotifications;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(Image image) {
        this.image = image;
    }

    @Override
    public void realmSet$lastLoadedCommentId(long lastLoadedCommentId) {
        this.lastLoadedCommentId = lastLoadedCommentId;
    }

    @Override
    public void realmSet$lastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    @Override
    public void realmSet$members(RealmList members) {
        this.members = members;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$payments(RealmList payments) {
        this.payments = payments;
    }

    @Override
    public void realmSet$totalExpenses(long totalExpenses) {
        this.totalExpenses = totalExpenses;
    }

    @Override
    public void realmSet$totalPayments(long totalPayments) {
        this.totalPayments = totalPayments;
    }

    @Override
    public void realmSet$unread_notifications_count(int unread_notifications_count) {
        this.unread_notifications_count = unread_notifications_count;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }

    /**
     * Prints every field except updatedAt and lastLoadedCommentId, including whole lists and
     * nested objects through their own toString.
     */
    public String toString() {
        return "Activity{name='" + this.realmGet$name() + '\'' + ", id=" + this.realmGet$id() + ", user=" + this.realmGet$user() + ", deleter=" + this.realmGet$deleter() + ", currency=" + this.realmGet$currency() + ", image=" + this.realmGet$image() + ", members=" + this.realmGet$members() + ", expenses=" + this.realmGet$expenses() + ", payments=" + this.realmGet$payments() + ", fines=" + this.realmGet$fines() + ", activityType=" + this.realmGet$activityType() + ", company='" + this.realmGet$company() + '\'' + ", lastUpdatedDate='" + this.realmGet$lastUpdatedDate() + '\'' + ", hasUnreadNotifications=" + this.realmGet$hasUnreadNotifications() + ", unread_notifications_count=" + this.realmGet$unread_notifications_count() + ", createdAt=" + this.realmGet$createdAt() + ", totalExpenses =" + this.realmGet$totalExpenses() + ", totalPayments =" + this.realmGet$totalPayments() + ", categoryData=" + this.realmGet$categoryData() + '}';
    }

}
