// Stands in for Realm's library (io.realm): the entry point to the in-memory store (RealmStore). Each
// thread shares one reference-counted instance; the last close() makes it unusable and cancels an open
// transaction, and the next getDefaultInstance() on that thread opens a new one. Stored data is never
// lost by closing.
package io.realm;

import android.content.Context;
import android.os.Looper;

import io.realm.exceptions.RealmException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm {

    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Realm> threadInstance = new ThreadLocal<>();

    private int references;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        synchronized (Realm.class) {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
        }
        Realm realm = threadInstance.get();
        if (realm == null) {
            realm = new Realm();
            threadInstance.set(realm);
        }
        realm.references++;
        return realm;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /**
     * Closing an instance that is already closed does nothing.
     */
    public void close() {
        if (closed) {
            return;
        }
        if (--references == 0) {
            if (threadInstance.get() == this) {
                if (RealmStore.inTransaction()) {
                    RealmStore.cancel();
                }
                threadInstance.remove();
            }
            closed = true;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        RealmStore.model(clazz);
        return new RealmQuery<>(this, clazz);
    }

    // ---- transactions ----

    public void beginTransaction() {
        checkOpen();
        if (RealmStore.inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        RealmStore.begin();
    }

    public boolean isInTransaction() {
        checkOpen();
        return RealmStore.inTransaction();
    }

    public void commitTransaction() {
        checkOpen();
        RealmStore.commit();
    }

    /**
     * Undoes every write made since beginTransaction.
     */
    public void cancelTransaction() {
        checkOpen();
        RealmStore.cancel();
    }

    /**
     * Begins, runs and commits; when the transaction throws, its writes are undone and the exception
     * is thrown on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (RealmStore.inTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Moves results made on the main thread to the latest data and tells the listeners; other threads
     * always see the latest data.
     */
    public void refresh() {
        checkOpen();
        if (RealmStore.inTransaction()) {
            throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
        }
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            RealmStore.notifyListeners();
        }
    }

    // ---- writing ----

    private void checkWritable(RealmModel object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        RealmStore.checkInTransaction();
    }

    private void checkHasPrimaryKey(Class<?> clazz) {
        if (RealmStore.model(clazz).key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.toString());
        }
    }

    /**
     * Stores a copy of the object, or updates the stored object with the same primary key, and returns
     * the stored object; the argument stays unmanaged.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWritable(object);
        checkHasPrimaryKey(object.getClass());
        return RealmStore.copyOrUpdate(object, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkOpen();
        List<E> stored = new ArrayList<>();
        if (objects == null) {
            return stored;
        }
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            checkWritable(object);
            checkHasPrimaryKey(object.getClass());
            stored.add(RealmStore.copyOrUpdate(object, done));
        }
        return stored;
    }

    /**
     * Like copyToRealmOrUpdate, without returning the stored object; an object without a primary key
     * is stored as a new one.
     */
    public void insertOrUpdate(RealmModel object) {
        checkWritable(object);
        RealmStore.copyOrUpdate(object, new IdentityHashMap<Object, Object>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkOpen();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            checkWritable(object);
            RealmStore.copyOrUpdate(object, done);
        }
    }

    /**
     * @throws RealmException for a class with a primary key: use createObject(Class, Object).
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkOpen();
        RealmStore.checkInTransaction();
        if (RealmStore.model(clazz).key != null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return RealmStore.create(clazz, null);
    }

    /**
     * @throws RealmException when the class has no primary key or the value is already stored.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        RealmStore.checkInTransaction();
        if (RealmStore.model(clazz).key == null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has no primary key defined");
        }
        return RealmStore.create(clazz, primaryKeyValue);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        RealmStore.checkInTransaction();
        RealmStore.deleteAll(clazz);
    }

    // ---- copying out ----

    private static void checkMaxDepth(int maxDepth) {
        if (maxDepth < 0) {
            throw new IllegalArgumentException("maxDepth must be > 0. It was: " + maxDepth);
        }
    }

    private static void checkValidObject(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (!(object instanceof RealmObject) || ((RealmObject) object).realmState != RealmObject.MANAGED) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    /**
     * A detached deep copy; links deeper than maxDepth come out null.
     */
    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        checkOpen();
        checkMaxDepth(maxDepth);
        checkValidObject(realmObject);
        return RealmStore.detach(realmObject, 0, maxDepth, new IdentityHashMap<Object, Object[]>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return copyFromRealm(realmObjects, Integer.MAX_VALUE);
    }

    /**
     * Detached copies in an ArrayList; an object met twice is copied once.
     */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        checkOpen();
        checkMaxDepth(maxDepth);
        ArrayList<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        IdentityHashMap<Object, Object[]> cache = new IdentityHashMap<>();
        for (E realmObject : realmObjects) {
            checkValidObject(realmObject);
            copies.add(RealmStore.detach(realmObject, 0, maxDepth, cache));
        }
        return copies;
    }

    /**
     * Writes a readable copy of the stored data to a file that must not exist yet.
     */
    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination == null) {
            throw new IllegalArgumentException("The destination argument cannot be null");
        }
        try {
            RealmStore.writeTo(destination);
        } catch (IOException e) {
            throw new RealmException("Could not write " + destination, e);
        }
    }
}
