/*
 * Mirrors the device contacts in Realm as LocalContact rows. Rows are matched by full phone number
 * when syncing, and by id when resolving a member's local display name. storeContactsInRealm makes
 * the stored set equal the new list in one transaction: it deletes rows whose number is absent,
 * then upserts every given contact. Each lookup scans the list linearly and returns the first
 * match or null.
 */
package com.ixbenix.android.splitify.realm;

import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.LocalContact;
import com.ixbenix.android.splitify.models.SettlementUser;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class LocalContactsRealm extends SplitifyBaseRealm {

    public List<LocalContact> loadRealmLocalContactsFromRealm() {

        Realm realm  = getRealm();
        RealmResults<LocalContact> localContacts = realm.where(LocalContact.class).findAll();
        realm.close();
        // Returns the query results themselves, not detached copies.
        return localContacts;
    }

    public List<LocalContact> loadRealmLocalContactsFromRealmCopy() {

        Realm realm  = getRealm();
        RealmResults<LocalContact> realmResults = realm.where(LocalContact.class).findAll();

        // Detached copies can be changed without a write transaction.
        List<LocalContact> localContacts = realm.copyFromRealm(realmResults);

        return localContacts;
    }


    public int getNextKey() {
        try {
            Realm realm  = getRealm();
            // With no contacts, max returns null, so intValue throws NullPointerException and the
            // key falls back to 0. When the highest id is 41, the next key is 42.
            int newKey = realm.where(LocalContact.class).max("id").intValue() + 1;
            return newKey;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return 0;
        } catch (NullPointerException ex) {
            return 0;
        }
    }


    public LocalContact findLocalContactByNumberfromList(String full_phone_number, List<LocalContact> localContacts) {


        for (LocalContact lContact : localContacts) {
            // Compares the exact full-number string. The first hit wins, and null is returned when
            // nothing matches.
            if(lContact.getFull_phone_number().equals(full_phone_number)){
                return lContact;
            }
        }
        return null;

    }

    public LocalContact findLocalContactByNumber(String full_phone_number) {

        List<LocalContact> localContacts = loadRealmLocalContactsFromRealm();

        return findLocalContactByNumberfromList(full_phone_number, localContacts);

    }


    public String getLocalContactfromMember(ActivityMember mActivityMember) {
        List<LocalContact> localContacts = loadRealmLocalContactsFromRealm();

        for (LocalContact lContact : localContacts) {
            String localid = String.valueOf(lContact.getId());

            // A contact matches when its id equals the member's user id. A match with a null or
            // empty local name is skipped and the scan continues, so null comes back unless some
            // matching contact has a name.
            if(lContact.getId() == mActivityMember.getUser().getId()){

                if(lContact.getLocal_name() != null && !lContact.getLocal_name().isEmpty()){
                    return lContact.getLocal_name();
                }

            }
        }
        return null;
    }

    public String getLocalContactfromMember(SettlementUser mSettlementUser) {
        List<LocalContact> localContacts = loadRealmLocalContactsFromRealm();

        for (LocalContact lContact : localContacts) {
            String localid = String.valueOf(lContact.getId());

            // Follows the same rule as the ActivityMember overload, keyed on the settlement user's
            // user id.
            if(lContact.getId() == mSettlementUser.getUser().getId()){

                if(lContact.getLocal_name() != null && !lContact.getLocal_name().isEmpty()){
                    return lContact.getLocal_name();
                }

            }
        }
        return null;
    }


    public void updateContactLocalName(List<LocalContact> localContacts, LocalContact lContact, String localName) {
        Realm realm  = getRealm();
        realm.beginTransaction();
        // The name is set inside the transaction because a managed contact can only change during
        // a write. The upsert then also stores a detached contact.
        lContact.setLocal_name(localName);
        realm.copyToRealmOrUpdate(lContact);
        realm.commitTransaction();
        realm.close();
    }

    public boolean isLocalContactInList(LocalContact lContact, List<LocalContact> localContacts) {

        for (LocalContact lContactInList : localContacts) {
            // Membership is decided by full phone number, not by id.
            if(lContactInList.getFull_phone_number().equals(lContact.getFull_phone_number())){
                return true;
            }
        }
        return false;
    }

    public void storeContactsInRealm(List<LocalContact> localContacts) {

        Realm realm  = getRealm();
        realm.beginTransaction();

        // Store current contacts from Realm
        List<LocalContact> realmLocalContacts = loadRealmLocalContactsFromRealm();

        // Delete local contacts from Realm if they are not in the new list of contacts
        for (LocalContact rlContact : realmLocalContacts) {
            // The stored contacts are loaded after beginTransaction, so deleteFromRealm runs
            // inside the write as Realm requires. If the new list is empty, every stored contact
            // is deleted.
            if(!isLocalContactInList(rlContact, localContacts)){
                // Delete local contact
                rlContact.deleteFromRealm();
            }
        }

        // Update or create local contacts
        for (LocalContact lContact : localContacts) {
            // insertOrUpdate upserts by primary key without returning managed objects.
            realm.insertOrUpdate(lContact);
        }
        realm.commitTransaction();
        realm.close();
    }



}
