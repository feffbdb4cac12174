/*
 * Reads and upserts categories through getRealm. Reads return detached copies, so callers can use
 * them without a live Realm object.
 */
package com.ixbenix.android.splitify.realm;

import com.ixbenix.android.splitify.models.Category;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class CategoryRealm extends SplitifyBaseRealm {

    public List<Category> getAllCategories() {
        Realm realm = getRealm();
        List<Category> currencies = realm.where(Category.class).findAll();
        return realm.copyFromRealm(currencies);
    }


    public Category getCategoryByName(String categoryName)
    {
        Category category = null;

        Realm realm = getRealm();
        RealmQuery<Category> query = realm.where(Category.class);
        query.equalTo("name", categoryName);
        category = query.findFirst();
        if(category != null)
        {
            // Depth 2 copies the category with two levels of linked objects. A name with no match
            // gives null.
            return realm.copyFromRealm(category, 2);
        }
        return null;
    }

    public Category getDefaultCategory()
    {
        // Gives null when no category named "General" is stored.
        return getCategoryByName("General");
    }

    /**
     * Upserts by primary key. Stored categories that are absent from the list are kept, unlike the
     * replace-all used for archived activities.
     */
    public void storeCategoriesInRealm(ArrayList<Category> retrievedCategories) {
        Realm realm = getRealm();
        realm.beginTransaction();
        for (Category category : retrievedCategories) {
            realm.copyToRealmOrUpdate(category);
        }
        realm.commitTransaction();
    }


    public void storeCategoryInRealm(Category category) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(category);
        realm.commitTransaction();
    }

}
