package com.ixbenix.android.splitify.realm;

import com.ixbenix.android.splitify.SplitifyApplication;

import io.realm.Realm;

/**
 * Base for the Realm helpers. close() does nothing here; subclasses that own helpers override it.
 */
public class SplitifyBaseRealm  {

    protected Realm getRealm()
    {
        // Build the Realm configuration before fetching the default instance
        SplitifyRealmConfig.config(SplitifyApplication.getContext());
        return Realm.getDefaultInstance();
    }


    public void close() {
    }

}
