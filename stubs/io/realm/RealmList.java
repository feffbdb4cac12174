// Stands in for Realm's library (io.realm): a list field of a model. Unmanaged it is a plain list; the
// list held by a stored object may only be changed inside a transaction on the calling thread, and
// unmanaged objects put into it are stored.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

public class RealmList<E> extends AbstractList<E> implements RandomAccess {

    final ArrayList<E> items = new ArrayList<>();
    final boolean managed;

    public RealmList() {
        managed = false;
    }

    RealmList(boolean managed) {
        this.managed = managed;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    private E prepare(E element) {
        if (managed) {
            RealmStore.checkInTransaction();
            RealmStore.recordList(this);
            if (element instanceof RealmObject) {
                element = RealmStore.copyOrUpdate(element, new java.util.IdentityHashMap<Object, Object>());
            }
        }
        return element;
    }

    @Override
    public void add(int location, E element) {
        element = prepare(element);
        items.add(location, element);
        modCount++;
    }

    @Override
    public E set(int location, E element) {
        return items.set(location, prepare(element));
    }

    @Override
    public E remove(int location) {
        prepare(null);
        modCount++;
        return items.remove(location);
    }
}
