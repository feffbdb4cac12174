/*
 * Realm accessors for the current user's stored profile: id, names, company, contact details and
 * referral code, plus links to other objects.
 */
package io.realm;

import com.ixbenix.android.splitify.models.AvatarImage;
import com.ixbenix.android.splitify.models.Friend;

public interface CurrentUserRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$referralCode();
    public void realmSet$referralCode(String value);
    /**
     * A link to a single AvatarImage object rather than copied fields.
     */
    public AvatarImage realmGet$avatar();
    public void realmSet$avatar(AvatarImage value);
    /**
     * A RealmList holding the user's Friend objects.
     */
    public RealmList<Friend> realmGet$friends();
    public void realmSet$friends(RealmList<Friend> value);
}
