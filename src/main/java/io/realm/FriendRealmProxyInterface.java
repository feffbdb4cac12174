/*
 * Declares Realm accessor pairs for a Friend's long id, its contact strings and its linked
 * AvatarImage.
 */
package io.realm;

import com.ixbenix.android.splitify.models.AvatarImage;

public interface FriendRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    /**
     * The avatar is a link to an AvatarImage object, while every other field here is a string or
     * the long id.
     */
    public AvatarImage realmGet$avatar();
    public void realmSet$avatar(AvatarImage value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
}
