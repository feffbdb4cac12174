// Stands in for Realm's library (io.realm): attributes of a field added during a migration.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
