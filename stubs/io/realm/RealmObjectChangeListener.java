// Stands in for Realm's library (io.realm): told on the main looper after a commit changed or deleted an object.
package io.realm;

public interface RealmObjectChangeListener<T extends RealmModel> {

    void onChange(T object, ObjectChangeSet changeSet);
}
