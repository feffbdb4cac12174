// Stands in for Realm's library (io.realm): in this stand-in no object is a proxy; stored objects are
// plain model instances, so the models' "instanceof RealmObjectProxy" branches never run.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
