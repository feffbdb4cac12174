/*
 * Declares a realmGet$/realmSet$ accessor pair for each field of a Fine, through which Realm reads
 * and writes its stored state. Plain values (a long id, a reason string, a long valueCents and two
 * Dates) sit beside links to other stored objects.
 */
package io.realm;

import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.FineMember;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.User;

import java.util.Date;

public interface FineRealmProxyInterface {
    /**
     * The only to-many link here is a RealmList of FineMember objects.
     */
    public RealmList<FineMember> realmGet$fineMembers();
    public void realmSet$fineMembers(RealmList<FineMember> value);
    public long realmGet$id();
    public void realmSet$id(long value);
    /**
     * Six accessor pairs link a User: owner, approver, editor, deleter, deletionApprover and
     * finedUser.
     */
    public User realmGet$owner();
    public void realmSet$owner(User value);
    public User realmGet$approver();
    public void realmSet$approver(User value);
    public User realmGet$editor();
    public void realmSet$editor(User value);
    public User realmGet$deleter();
    public void realmSet$deleter(User value);
    public User realmGet$deletionApprover();
    public void realmSet$deletionApprover(User value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    public ActivityCurrency realmGet$currency();
    public void realmSet$currency(ActivityCurrency value);
    public MiniActivity realmGet$activity();
    public void realmSet$activity(MiniActivity value);
    /**
     * valueCents is held as a whole long, not as a floating-point amount.
     */
    public long realmGet$valueCents();
    public void realmSet$valueCents(long value);
    public User realmGet$finedUser();
    public void realmSet$finedUser(User value);
    /**
     * Both timestamps are java.util.Date objects, so they can be null.
     */
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
