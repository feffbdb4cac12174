// Stands in for Realm's library (io.realm): the marker every stored class carries.
package io.realm;

public interface RealmModel {
}
