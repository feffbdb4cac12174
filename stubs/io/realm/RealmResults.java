// Stands in for Realm's library (io.realm): live results of a query. They are evaluated again after
// later writes; results made on the main thread see another thread's commit only once the main looper
// has run the store's notification (as Realm's do), so their size never changes under an adapter before
// its listener is told. Iteration runs over a snapshot, so objects may be deleted while iterating.
package io.realm;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final Field[] sortPath;
    private final Sort sortOrder;
    private final boolean mainThread;
    private List<E> data;
    private long dataVersion = -1;

    RealmResults(RealmQuery<E> query, Field[] sortPath, Sort sortOrder) {
        this.query = query;
        this.sortPath = sortPath;
        this.sortOrder = sortOrder;
        mainThread = Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread();
        data();
    }

    synchronized List<E> data() {
        long version = mainThread ? RealmStore.mainVersion() : RealmStore.version;
        if (data == null || dataVersion != version) {
            List<E> evaluated = new ArrayList<>();
            for (Object object : RealmStore.rows(query.clazz)) {
                if (query.matches(object)) {
                    evaluated.add(query.clazz.cast(object));
                }
            }
            if (sortPath != null) {
                Comparator<E> comparator = new Comparator<E>() {
                    @Override
                    public int compare(E a, E b) {
                        return RealmStore.compare(RealmStore.read(a, sortPath), RealmStore.read(b, sortPath));
                    }
                };
                Collections.sort(evaluated, sortOrder == Sort.ASCENDING ? comparator : Collections.reverseOrder(comparator));
            }
            data = evaluated;
            dataVersion = version;
        }
        return data;
    }

    @Override
    public E get(int location) {
        return data().get(location);
    }

    @Override
    public int size() {
        return data().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(data())).iterator();
    }

    /**
     * @throws IndexOutOfBoundsException when there are no results.
     */
    public E first() {
        List<E> current = data();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(0);
    }

    /**
     * @throws IndexOutOfBoundsException when there are no results.
     */
    public E last() {
        List<E> current = data();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(current.size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /**
     * New live results over the same query, ordered by one field; nulls come first in ascending order.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query, RealmStore.path(query.clazz, fieldName), sortOrder);
    }

    /**
     * Deletes every object in the results; needs a transaction on the calling thread.
     */
    public boolean deleteAllFromRealm() {
        RealmStore.checkInTransaction();
        List<E> current = new ArrayList<>(data());
        for (E object : current) {
            RealmStore.delete((RealmObject) object);
        }
        return !current.isEmpty();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        RealmStore.addResultsListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        RealmStore.removeResultsListener(this, listener);
    }
}
