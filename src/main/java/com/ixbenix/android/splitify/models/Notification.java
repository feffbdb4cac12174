/*
 * Holds one persisted notification, mapped from server JSON by Gson and stored as a Realm object,
 * and turns it into display text. getLocalizedMessage picks a sentence by notification_type. It
 * looks up the owner's phone number, and for fines also the fined user's number, through
 * LocalContactsRealm. It fills in names from the extras JSON and the linked activity. When a
 * needed local contact name is missing, it returns the server-supplied message instead. Every
 * public getter and setter goes through the matching realmGet$/realmSet$ method rather than
 * touching the field directly.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;
import com.ixbenix.android.splitify.realm.LocalContactsRealm;

import io.realm.NotificationRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends RealmObject implements NotificationRealmProxyInterface {

    /**
     * Builds the text in up to three steps. It parses extras into jObj, maps notification_type to
     * a NotificationType, then lets the case either return a composed sentence or break to the
     * getMessage() fallback at the end. Most cases call getOwner().getPhoneNumber(), so they need
     * a non-null owner. activity_comment, activity_delete_approve and old_notification skip it.
     */
    public String getLocalizedMessage() {
        String extras = getExtras();
        // jObj stays empty when extras is null or is not valid JSON. Every branch below that reads
        // extras goes through jObj.
        JSONObject jObj = new JSONObject();
        if (extras != null) {
            try {
                jObj = new JSONObject(extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject objMember;
        String name;
        LocalContact lContact;

        // A fresh LocalContactsRealm is made on each call, and every contact lookup below goes
        // through this one instance.
        LocalContactsRealm lcr = new LocalContactsRealm();
        // Enum.valueOf needs the exact constant name. The constants are spelled the same as their
        // wire values, so "fine_update" maps to fine_update. A null type throws
        // NullPointerException and an unknown one throws IllegalArgumentException, both before any
        // fallback is reached.
        NotificationType type = NotificationType.valueOf(getNotification_type());
        String message;

        switch(type) {
            // Comments have no local sentence and always use the server message.
            case activity_comment:
                break;

            case expense_approve:
                // name is reset for each case. If extras lacks "expense" or its "name", it stays
                // null and the sentence shows the word null between the quotes.
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("expense");
                    name = objMember.getString("name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The sentence is only built when the owner matches a local contact with a local
                // name. An unknown contact breaks to the server message, even when the expense
                // name was parsed.
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" approved an expense '"+name+"' in '"+getActivity().getName()+"'";
                    return message;
                }
                break;

            // Same owner lookup and "expense" parse as expense_approve; only the wording differs.
            case expense_delete_approve:
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("expense");
                    name = objMember.getString("name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" approved the deletion of expense '"+name+"' from the activity '"+getActivity().getName()+"'";
                    return message;
                }
                break;

            case expense_delete:
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("expense");
                    name = objMember.getString("name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" deleted an expense '"+name+"' from '"+getActivity().getName()+"'";
                    return message;
                }
                break;

            case expense_update:
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("expense");
                    name = objMember.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" updated an expense '"+name+"'  in '"+getActivity().getName()+"'";
                    return message;
                }
                break;
            case expense_create:
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("expense");
                    name = objMember.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" added a new expense '"+name+"' to the activity '"+getActivity().getName()+"'";
                    return message;
                }
                break;
            // Payment cases follow the expense pattern but read the name from the "payment" object
            // in extras.
            case payment_approve:
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("payment");
                    name = objMember.getString("name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" approved the payment '"+name+"' in the activity '"+getActivity().getName()+"'";
                    return message;
                }
                break;
            case payment_delete_approve:
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("payment");
                    name = objMember.getString("name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" approved deletion of money transfer '"+name+"' from the activity '"+getActivity().getName()+"'";
                    return message;
                }
                break;
            case payment_delete:
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("payment");
                    name = objMember.getString("name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" deleted money transfer '"+name+"' from the activity '"+getActivity().getName()+"'";
                    return message;
                }
                break;

            case payment_update:
                name = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("payment");
                    name = objMember.getString("name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" updated the money transfer '"+name+"' in the activity '"+getActivity().getName()+"'";
                    return message;
                }
                break;
            case payment_create:
                name = null;
                // These three values track how far parsing got before any JSONException. If
                // "currency" is missing, currency_found stays false. If "value_cents" is missing,
                // valueCents stays null. If only "code" is missing, both checks pass and the
                // amount prints with code null.
                boolean currency_found = false;
                String code = null;
                Long valueCents = null;
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objMember = jObj.getJSONObject("payment");
                    name = objMember.getString("name");
                    JSONObject objCurrency = objMember.getJSONObject("currency");
                    currency_found = true;
                    valueCents = objMember.getLong("value_cents");
                    code = objCurrency.getString("code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lContact != null && lContact.getLocal_name() != null) {
                    if (currency_found && valueCents != null) {
                        // value_cents holds hundredths, so 1250 becomes 12.5 and prints as
                        // "12.50". String.format uses the default locale, so some devices print
                        // "12,50". A value of -5 gives "-0.05".
                        double d_value = valueCents.doubleValue();
                        String strValue = String.format("%.2f",d_value/100);
                        message = lContact.getLocal_name() + " added a new money transfer '" + name + "' for "+code+" "+strValue+" in the activity '" + getActivity().getName() + "'";

                        return message;
                    }
                    // If the currency or the amount could not be read, the payment sentence still
                    // names the owner but leaves out the amount.
                    message = lContact.getLocal_name() + " added a new money transfer '" + name + "' in the activity '" + getActivity().getName() + "'";

                    return message;
                }
                break;
            case fine_delete:
                // Fine cases need two local names: the owner as actor, and the fined user found by
                // extras.fine.fined_user.full_phone_number. If either is unknown, they fall back
                // to the server message.
                LocalContact localCreator = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                LocalContact nameLocalContact;
                String nameUser;
                JSONObject objFinedUser;
                JSONObject objFine;
                try {
                    objFine = jObj.getJSONObject("fine");
                    objFinedUser = objFine.getJSONObject("fined_user");
                    nameUser = objFinedUser.getString("full_phone_number");
                    nameLocalContact = lcr.findLocalContactByNumber(nameUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Setting null in the catch makes nameLocalContact definitely assigned, which
                    // the later read needs in order to compile. Missing fine data then takes the
                    // fallback path.
                    nameLocalContact = null;
                }

                if (localCreator != null && localCreator.getLocal_name() != null && nameLocalContact != null && nameLocalContact.getLocal_name() != null) {
                    message = localCreator.getLocal_name() + " deleted the fine against '" + nameLocalContact.getLocal_name() + "' from the activity '" + getActivity().getName() + "'";
                    return message;
                }
                break;

            case fine_approve:
                // Variables declared under fine_delete stay in scope for the later case labels in
                // this switch, but are unassigned when control jumps here. So each fine case
                // assigns localCreator and nameLocalContact itself before reading them.
                localCreator = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objFine = jObj.getJSONObject("fine");
                    objFinedUser = objFine.getJSONObject("fined_user");
                    nameUser = objFinedUser.getString("full_phone_number");
                    nameLocalContact = lcr.findLocalContactByNumber(nameUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                    nameLocalContact = null;
                }

                if (localCreator!=null && localCreator.getLocal_name() != null && nameLocalContact!=null && nameLocalContact.getLocal_name() != null) {
                    message = localCreator.getLocal_name() + " approved the fine against'" + nameLocalContact.getLocal_name() + "' in the activity '" + getActivity().getName() + "'";
                    return message;
                }
                break;
            case fine_delete_approve:
                localCreator = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objFine = jObj.getJSONObject("fine");
                    objFinedUser = objFine.getJSONObject("fined_user");
                    nameUser = objFinedUser.getString("full_phone_number");
                    nameLocalContact = lcr.findLocalContactByNumber(nameUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                    nameLocalContact = null;
                }

                if (localCreator!=null && localCreator.getLocal_name() != null && nameLocalContact!=null && nameLocalContact.getLocal_name() != null) {
                    message = localCreator.getLocal_name() + " approved deletion of fine against '" + nameLocalContact.getLocal_name() + "' from the activity '" + getActivity().getName() + "'";
                    return message;
                }
                break;

            case fine_update:
                localCreator = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objFine = jObj.getJSONObject("fine");
                    objFinedUser = objFine.getJSONObject("fined_user");
                    nameUser = objFinedUser.getString("full_phone_number");
                    nameLocalContact = lcr.findLocalContactByNumber(nameUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                    nameLocalContact = null;
                }

                if (localCreator!=null && localCreator.getLocal_name() != null && nameLocalContact!=null && nameLocalContact.getLocal_name() != null) {
                    message = localCreator.getLocal_name() + " updated the fine against '" + nameLocalContact.getLocal_name() + "' in the activity '" + getActivity().getName() + "'";
                    return message;
                }
                break;

            case fine_create:
                localCreator = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                try {
                    objFine = jObj.getJSONObject("fine");
                    objFinedUser = objFine.getJSONObject("fined_user");
                    nameUser = objFinedUser.getString("full_phone_number");
                    nameLocalContact = lcr.findLocalContactByNumber(nameUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                    nameLocalContact = null;
                }

                if (localCreator!=null && localCreator.getLocal_name() != null && nameLocalContact!= null && nameLocalContact.getLocal_name() != null) {
                    message = localCreator.getLocal_name() + " added a new fine against'" + nameLocalContact.getLocal_name() + "' to the activity '" + getActivity().getName() + "'";
                    return message;
                }
                break;
            // Uses the first entry of notification_users as the added person. It prefers that
            // person's local contact name over the server full name. If the owner has no local
            // name, the server message is returned directly instead of breaking.
            case activity_user_add:
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());
                RealmList<NotificationUser> user = getNotification_users();
                try {
                    NotificationUser nUser = user.get(0);
                    String phone = nUser.getPhoneNumber();
                    LocalContact lnContact = lcr.findLocalContactByNumber(phone);
                    name = user.get(0).getFullName();
                    if (lnContact != null && lnContact.getLocal_name() != null)
                        name = lnContact.getLocal_name();

                    if (lContact != null && lContact.getLocal_name() != null) {
                        message = lContact.getLocal_name() + " added " + name + " to activity '" + getActivity().getName() + "'";
                        return message;
                    }

                    message = getMessage();
                    return message;
                } catch (Exception e) {
                    break;
                }

            // Activity lifecycle cases use no extras. Only the owner's local name and the
            // activity's current name are needed.
            case activity_delete:
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());

                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" deleted an activity '"+getActivity().getName()+"'";
                    return message;
                }
                break;

            case activity_update_name:
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());

                if (lContact != null && lContact.getLocal_name() != null) {
                    message = lContact.getLocal_name()+" Changed the name of the activity to '"+getActivity().getName()+"'";
                    return message;
                }
                break;

            case activity_create:
                lContact = lcr.findLocalContactByNumber(getOwner().getPhoneNumber());

                if (lContact != null && lContact.getLocal_name() != null) {
                    // Gives the same shape as the neighbouring cases, built through the helper.
                    message = localNameMessage(lContact.getLocal_name(), " created a new activity '");
                    return message;
                }
                break;

            // No local wording exists for these types, so they share the fallback.
            case activity_delete_approve:
            case old_notification:
                break;

        }
        // No known local contact name: fall back to the server's message
        message = getMessage();

        return message;
    }

    /**
     * Appends the activity name and a closing quote. The caller's text must therefore end with the
     * opening quote. For local name L, text " created a new activity '" and activity Trip, the
     * result is L created a new activity 'Trip'.
     */
    private String localNameMessage(String localName, String text) {
        return localName + text + getActivity().getName() + "'";
    }

    /**
     * Wire name of the type. getLocalizedMessage needs it to equal one of the NotificationType
     * constant names exactly.
     */
    @SerializedName("notification_type")
    private String notification_type;

    private boolean read;


    /**
     * Realm primary key, so each stored Notification is identified by this id.
     */
    @PrimaryKey
    private long id;

    /**
     * Read from the JSON key created_at.
     */
    @SerializedName("created_at")
    private Date createdAt;

    /**
     * Server-supplied text. It is the fallback for getLocalizedMessage and the result of toString.
     */
    private String message;

    /**
     * Raw JSON string, parsed on each getLocalizedMessage call. Depending on the type, it is read
     * for an "expense", "payment" or "fine" object.
     */
    private String extras;

    private NotificationActivity activity;

    /**
     * The actor whose phone number is looked up for the leading name in most sentences.
     */
    private NotificationUser owner;

    /**
     * Read from notification_users. For activity_user_add, its first element is the person who was
     * added.
     */
    @SerializedName("notification_users")
    private RealmList<NotificationUser> notification_users;

    private NotificationUser user;


    /**
     * Getters go through realmGet$ rather than the field, so a subclass that overrides these
     * methods, as Realm's generated proxies do, is consulted. On a plain instance they return the
     * fields declared above.
     */
    public NotificationActivity getActivity() {
        return realmGet$activity();
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public String getExtras() {
        return realmGet$extras();
    }

    public long getId() {
        return realmGet$id();
    }

    public String getMessage() {
        return realmGet$message();
    }

    public String getNotification_type() {
        return realmGet$notification_type();
    }

    public RealmList<NotificationUser> getNotification_users() {
        return realmGet$notification_users();
    }

    public NotificationUser getOwner() {
        return realmGet$owner();
    }

    public NotificationUser getUser() {
        return realmGet$user();
    }

    public boolean isRead() {
        return realmGet$read();
    }

    /**
     * Plain field reads. They are used only when the realmGet$ methods are not overridden.
     */
    @Override
    public NotificationActivity realmGet$activity() {
        return activity;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$extras() {
        return extras;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$notification_type() {
        return notification_type;
    }

    /**
     * Declared with a raw RealmList, so the typed getter above returns it unchecked.
     */
    @Override
    public RealmList realmGet$notification_users() {
        return notification_users;
    }

    @Override
    public NotificationUser realmGet$owner() {
        return owner;
    }

    @Override
    public boolean realmGet$read() {
        return read;
    }

    @Override
    public NotificationUser realmGet$user() {
        return user;
    }

    /**
     * Plain field writes. The public setters reach these through realmSet$.
     */
    @Override
    public void realmSet$activity(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$extras(String extras) {
        this.extras = extras;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$notification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    @Override
    public void realmSet$notification_users(RealmList notification_users) {
        this.notification_users = notification_users;
    }

    @Override
    public void realmSet$owner(NotificationUser owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$read(boolean read) {
        this.read = read;
    }

    @Override
    public void realmSet$user(NotificationUser user) {
        this.user = user;
    }

    /**
     * Setters delegate to realmSet$ for the same reason the getters delegate to realmGet$.
     */
    public void setActivity(NotificationActivity activity) {
        realmSet$activity(activity);
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setExtras(String extras) {
        realmSet$extras(extras);
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public void setNotification_type(String notification_type) {
        realmSet$notification_type(notification_type);
    }

    public void setNotification_users(RealmList<NotificationUser> notification_users) {
        realmSet$notification_users(notification_users);
    }

    public void setOwner(NotificationUser owner) {
        realmSet$owner(owner);
    }

    public void setRead(boolean read) {
        realmSet$read(read);
    }

    public void setUser(NotificationUser user) {
        realmSet$user(user);
    }


    /**
     * Only a subclass that implements RealmObjectProxy passes this check. A plain new
     * Notification() skips it and stays a standalone object.
     */
    public Notification() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Returns the raw server message, not the localized one, and null when no message was set.
     */
    @Override
    public String toString() {
        return realmGet$message();
    }


    /**
     * Each constant's value equals its own name. That is what lets valueOf in getLocalizedMessage
     * map the stored notification_type string straight to a constant.
     */
    public enum NotificationType {

        old_notification("old_notification"),

        activity_create("activity_create"),
        activity_user_add("activity_user_add"),
        activity_delete("activity_delete"),
        activity_update_name("activity_update_name"),
        activity_delete_approve("activity_delete_approve"),

        expense_create("expense_create"),
        expense_update("expense_update"),
        expense_delete("expense_delete"),
        expense_approve("expense_approve"),
        expense_delete_approve("expense_delete_approve"),

        payment_create("payment_create"),
        payment_update("payment_update"),
        payment_delete("payment_delete"),
        payment_approve("payment_approve"),
        payment_delete_approve("payment_delete_approve"),

        fine_create("fine_create"),
        fine_update("fine_update"),
        fine_delete("fine_delete"),
        fine_approve("fine_approve"),
        fine_delete_approve("fine_delete_approve"),

        /**
         * The semicolon after the last constant ends the constant list so that the field and
         * constructor can follow.
         */
        activity_comment("activity_comment")
        ;

        /**
         * The wire string for the constant, always the same spelling as name().
         */
        private String value;


        NotificationType(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string. For every constant here this equals name().
         */
        public String getValue() {
            return value;
        }

    }
}
