/*
 * Builds the Realm configuration that getRealm asks for, at schema version 16, with
 * SplitifyMigration upgrading older stored schemas.
 */
package com.ixbenix.android.splitify.realm;

import android.content.Context;

import com.ixbenix.android.splitify.migrations.SplitifyMigration;

import io.realm.RealmConfiguration;

public class SplitifyRealmConfig {

    /**
     * Replaced by each call to config.
     */
    private static RealmConfiguration sRealmConfig;

    // Builds the Realm configuration with the schema version and the migration
    public static RealmConfiguration config(Context context) {
        // A model change needs a higher schema version here and a matching step in
        // SplitifyMigration. Otherwise opening an existing Realm fails.
        sRealmConfig = new RealmConfiguration.Builder()
                .schemaVersion(16)
                .migration(new SplitifyMigration())
                .build();

        return sRealmConfig;
    }
}
