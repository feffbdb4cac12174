/*
 * Declares getter and setter pairs for every stored field of a payment, linking it to several
 * other models. These include an ActivityCurrency, a MiniActivity, and a PaymentPayer and a
 * PaymentPayee that each carry their own amount and user. It also holds attached images and
 * separate User links named owner, editor, approver, deleter and deletionApprover.
 */
package io.realm;

import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.PaymentPayee;
import com.ixbenix.android.splitify.models.PaymentPayer;
import com.ixbenix.android.splitify.models.User;

import java.util.Date;

public interface PaymentRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public ActivityCurrency realmGet$currency();
    public void realmSet$currency(ActivityCurrency value);
    /**
     * valueCents is a primitive long, so the value is kept as a whole count with no fractional
     * part and can never be null.
     */
    public long realmGet$valueCents();
    public void realmSet$valueCents(long value);
    public MiniActivity realmGet$activity();
    public void realmSet$activity(MiniActivity value);
    /**
     * There are three separate Date fields (createdAt, updatedAt and date), and each has its own
     * setter, so changing one does not touch the others.
     */
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public User realmGet$deleter();
    public void realmSet$deleter(User value);
    public User realmGet$approver();
    public void realmSet$approver(User value);
    public User realmGet$deletionApprover();
    public void realmSet$deletionApprover(User value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public String realmGet$companyName();
    public void realmSet$companyName(String value);
    public User realmGet$editor();
    public void realmSet$editor(User value);
    /**
     * images is a RealmList of Image objects and is the only to-many field here; payer and payee
     * are single links.
     */
    public RealmList<Image> realmGet$images();
    public void realmSet$images(RealmList<Image> value);
    public User realmGet$owner();
    public void realmSet$owner(User value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public PaymentPayer realmGet$payer();
    public void realmSet$payer(PaymentPayer value);
    public PaymentPayee realmGet$payee();
    public void realmSet$payee(PaymentPayee value);
}
