// Stands in for Realm's library (io.realm): sort direction of results.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
