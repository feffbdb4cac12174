// Stands in for Realm's library (io.realm): the base of the stored models. A stored (managed) object is
// a plain model instance held by the in-memory store (RealmStore). The only state kept here is
// transient, so Gson and Parceler never see it.
package io.realm;

public abstract class RealmObject implements RealmModel {

    static final int UNMANAGED = 0;
    static final int MANAGED = 1;
    static final int DELETED = 2;

    transient int realmState = UNMANAGED;

    /**
     * Removes this stored object; needs a transaction on the calling thread.
     */
    public final void deleteFromRealm() {
        if (realmState == UNMANAGED) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realmState == DELETED) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        RealmStore.checkInTransaction();
        RealmStore.delete(this);
    }

    /**
     * False once the stored object has been deleted; an unmanaged object is always valid.
     */
    public final boolean isValid() {
        return realmState != DELETED;
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realmState != MANAGED) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        RealmStore.addObjectListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        RealmStore.removeObjectListeners(this);
    }
}
