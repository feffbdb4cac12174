// Stands in for Realm's library (io.realm): told on the main looper after a commit changed live results.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {

    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
