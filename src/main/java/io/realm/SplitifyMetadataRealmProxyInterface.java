/*
 * Declares accessors for a metadata record that holds a text uuid and three Date fields, named for
 * when activities, currencies and notifications were synced.
 */
package io.realm;

import java.util.Date;

public interface SplitifyMetadataRealmProxyInterface {
    public String realmGet$uuid();
    public void realmSet$uuid(String value);
    public Date realmGet$activitiesSyncedDate();
    public void realmSet$activitiesSyncedDate(Date value);
    public Date realmGet$currenciesSyncedDate();
    public void realmSet$currenciesSyncedDate(Date value);
    public Date realmGet$notificationsSyncedDate();
    public void realmSet$notificationsSyncedDate(Date value);
}
