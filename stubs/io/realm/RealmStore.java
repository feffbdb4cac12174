// Stands in for Realm's library (io.realm): the in-memory store behind Realm, RealmQuery and RealmResults.
// Stored objects are plain model instances, one table per class in insertion order, found by their
// @PrimaryKey field. The stored fields of a class are its non-static, non-transient, non-@Ignore fields.
// One thread at a time writes (the write lock is held from beginTransaction to commit or cancel); every
// write is logged so cancelTransaction can undo it. After each commit the listeners are told on the main
// looper.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    /** Bumped by every write, so results know when to look again. */
    static volatile long version;
    /** The version results made on the main thread show; it moves on when the main looper is told. */
    private static volatile long mainSeen;

    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final Object LOCK = new Object();
    private static final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    private static final Map<Class<?>, Model> models = new ConcurrentHashMap<>();
    private static final Object NULL_KEY = new Object();
    /** How many links deep a listener looks for changes. */
    private static final int CHANGE_DEPTH = 3;

    // Used only by the thread holding WRITE.
    private static final List<Runnable> undo = new ArrayList<>();
    private static final Set<RealmList<?>> recordedLists = Collections.newSetFromMap(new IdentityHashMap<RealmList<?>, Boolean>());

    private static final List<ObjectEntry> objectListeners = new ArrayList<>();
    private static final List<ResultsEntry> resultsListeners = new ArrayList<>();
    private static Handler mainHandler;
    private static final Runnable NOTIFY = new Runnable() {
        @Override
        public void run() {
            notifyListeners();
        }
    };

    private RealmStore() {
    }

    private static final class Table {
        final List<RealmObject> rows = new ArrayList<>();
        final Map<Object, RealmObject> byKey = new HashMap<>();
    }

    /** The stored fields of a model class, its key field (or null) and its no-argument constructor. */
    static final class Model {
        final Field[] fields;
        final Field key;
        final Constructor<?> constructor;

        Model(Class<?> type) {
            List<Field> stored = new ArrayList<>();
            Field primaryKey = null;
            for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    stored.add(field);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = field;
                    }
                }
            }
            fields = stored.toArray(new Field[0]);
            key = primaryKey;
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new RealmException(type.getName() + " needs a constructor without arguments", e);
            }
        }

        RealmObject newInstance() {
            try {
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not create " + constructor.getDeclaringClass().getName(), e);
            }
        }
    }

    static Model model(Class<?> type) {
        Model model = models.get(type);
        if (model == null) {
            // Any subclass of RealmObject is accepted here, and nothing else is. Realm also
            // accepts classes that implement RealmModel with @RealmClass, and it rejects model
            // classes that are not in the configured schema modules.
            if (!RealmObject.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " is not part of the schema for this Realm");
            }
            model = new Model(type);
            models.put(type, model);
        }
        return model;
    }

    private static Table table(Class<?> type) {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table();
            tables.put(type, table);
        }
        return table;
    }

    static boolean isLink(Field field) {
        return RealmObject.class.isAssignableFrom(field.getType());
    }

    static boolean isList(Field field) {
        return RealmList.class.isAssignableFrom(field.getType());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException(field.getName(), e);
        }
    }

    private static void put(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException(field.getName(), e);
        }
    }

    // ---- reading ----

    /** The stored fields named by a field name or a dotted path through links. */
    static Field[] path(Class<?> type, String fieldName) {
        String[] names = fieldName.split("\\.");
        Field[] path = new Field[names.length];
        Class<?> current = type;
        for (int i = 0; i < names.length; i++) {
            for (Field field : model(current).fields) {
                if (field.getName().equals(names[i])) {
                    path[i] = field;
                }
            }
            if (path[i] == null || (i < names.length - 1 && !isLink(path[i]))) {
                throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' not found in class '" + current.getSimpleName() + "'.");
            }
            current = path[i].getType();
        }
        return path;
    }

    static Object read(Object object, Field[] path) {
        for (Field field : path) {
            if (object == null) {
                return null;
            }
            object = get(field, object);
        }
        return object;
    }

    /** Numbers compare by value across int and long; null equals null. */
    static boolean sameValue(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            return compare(stored, wanted) == 0;
        }
        return stored == null ? wanted == null : stored.equals(wanted);
    }

    /** Order for sorting: nulls first, numbers by value, otherwise the values' natural order. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** A snapshot of the stored objects of one class, in stored order. */
    static List<Object> rows(Class<?> type) {
        synchronized (LOCK) {
            Table table = tables.get(type);
            return table == null ? new ArrayList<>() : new ArrayList<Object>(table.rows);
        }
    }

    private static Object keyOf(Object value) {
        if (value == null) {
            return NULL_KEY;
        }
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    // ---- transactions ----

    static boolean inTransaction() {
        return WRITE.isHeldByCurrentThread();
    }

    static void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static boolean onMainThread() {
        Looper main = Looper.getMainLooper();
        return main != null && main.getThread() == Thread.currentThread();
    }

    /** What results made on the main thread show: everything while the main thread itself writes. */
    static long mainVersion() {
        return inTransaction() && onMainThread() ? version : mainSeen;
    }

    static void begin() {
        // A thread that already holds the write lock can begin again here: the lock is reentrant
        // and only raises its hold count, so a single commit or cancel afterwards leaves the lock
        // held. Realm instead throws IllegalStateException for a nested beginTransaction.
        WRITE.lock();
    }

    static void commit() {
        if (!inTransaction()) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        undo.clear();
        recordedLists.clear();
        version++;
        if (onMainThread()) {
            mainSeen = version;
        }
        WRITE.unlock();
        postNotify();
    }

    static void cancel() {
        if (!inTransaction()) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
        undo.clear();
        recordedLists.clear();
        version++;
        if (onMainThread()) {
            mainSeen = version;
        }
        WRITE.unlock();
    }

    // ---- writing (only by the thread holding WRITE) ----

    private static void set(final Object target, final Field field, Object value) {
        final Object old = get(field, target);
        put(field, target, value);
        undo.add(new Runnable() {
            @Override
            public void run() {
                put(field, target, old);
            }
        });
    }

    /** Keeps the contents a stored list had before this transaction first changed it. */
    static void recordList(final RealmList<?> list) {
        version++;
        if (recordedLists.add(list)) {
            final List<Object> old = new ArrayList<Object>(list.items);
            undo.add(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    ((List<Object>) list.items).clear();
                    ((List<Object>) list.items).addAll(old);
                }
            });
        }
    }

    private static void insert(final RealmObject object, Model model) {
        final Table table;
        final Object key = model.key == null ? null : keyOf(get(model.key, object));
        synchronized (LOCK) {
            table = table(object.getClass());
            table.rows.add(object);
            if (key != null) {
                table.byKey.put(key, object);
            }
        }
        object.realmState = RealmObject.MANAGED;
        version++;
        undo.add(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    table.rows.remove(indexOf(table.rows, object));
                    if (key != null) {
                        table.byKey.remove(key);
                    }
                }
                object.realmState = RealmObject.DELETED;
                version++;
            }
        });
    }

    private static int indexOf(List<?> list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    /** A new stored object with empty lists and, when given, its primary key set. */
    static <E> E create(Class<E> type, Object primaryKey) {
        Model model = model(type);
        RealmObject object = model.newInstance();
        if (model.key != null) {
            Class<?> keyType = model.key.getType();
            Object key = primaryKey;
            if (primaryKey instanceof Number && (keyType == int.class || keyType == Integer.class)) {
                key = ((Number) primaryKey).intValue();
            } else if (primaryKey instanceof Number) {
                key = ((Number) primaryKey).longValue();
            }
            synchronized (LOCK) {
                if (table(type).byKey.containsKey(keyOf(key))) {
                    // This stub throws a plain RealmException for a duplicate key. Realm throws
                    // its subclass RealmPrimaryKeyConstraintException, so handlers that catch
                    // RealmException behave the same with both.
                    throw new RealmException("Primary key value already exists: " + primaryKey + " .");
                }
            }
            put(model.key, object, key);
        }
        for (Field field : model.fields) {
            if (isList(field)) {
                put(field, object, new RealmList<>(true));
            }
        }
        insert(object, model);
        return type.cast(object);
    }

    /**
     * Stores a copy of an unmanaged object, or updates the stored object with the same primary key with
     * all of its fields, and does the same for the objects it links to. Objects without a key are stored
     * anew. An object already stored is returned as it is; done maps each source to its stored object.
     */
    @SuppressWarnings("unchecked")
    static <E> E copyOrUpdate(E object, IdentityHashMap<Object, Object> done) {
        RealmObject source = (RealmObject) object;
        if (source.realmState == RealmObject.MANAGED) {
            return object;
        }
        if (source.realmState == RealmObject.DELETED) {
            throw new IllegalArgumentException("Only valid objects can be copied into Realm: the object was deleted.");
        }
        Object copied = done.get(object);
        if (copied != null) {
            return (E) copied;
        }
        Model model = model(object.getClass());
        RealmObject target = null;
        if (model.key != null) {
            synchronized (LOCK) {
                target = table(object.getClass()).byKey.get(keyOf(get(model.key, source)));
            }
        }
        if (target == null) {
            target = model.newInstance();
            if (model.key != null) {
                put(model.key, target, get(model.key, source));
            }
            insert(target, model);
        }
        done.put(object, target);
        for (Field field : model.fields) {
            Object value = get(field, source);
            if (value instanceof RealmObject) {
                value = copyOrUpdate(value, done);
            } else if (isList(field)) {
                RealmList<Object> list = new RealmList<>(true);
                if (value != null) {
                    for (Object element : (List<?>) value) {
                        if (element != null) {
                            list.items.add(element instanceof RealmObject ? copyOrUpdate(element, done) : element);
                        }
                    }
                }
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            set(target, field, value);
        }
        return (E) target;
    }

    /** Removes a stored object, and with it every link and list entry pointing at it. */
    static void delete(final RealmObject object) {
        if (object.realmState != RealmObject.MANAGED) {
            return;
        }
        for (Class<?> type : tableTypes()) {
            for (Field field : model(type).fields) {
                if (!(isLink(field) || isList(field))) {
                    continue;
                }
                for (Object row : rows(type)) {
                    Object value = get(field, row);
                    if (value == object) {
                        set(row, field, null);
                    } else if (value instanceof RealmList && indexOf((RealmList<?>) value, object) >= 0) {
                        RealmList<?> list = (RealmList<?>) value;
                        recordList(list);
                        while (indexOf(list.items, object) >= 0) {
                            list.items.remove(indexOf(list.items, object));
                        }
                    }
                }
            }
        }
        final Model model = model(object.getClass());
        final Table table;
        final int index;
        final Object key = model.key == null ? null : keyOf(get(model.key, object));
        synchronized (LOCK) {
            table = table(object.getClass());
            index = indexOf(table.rows, object);
            table.rows.remove(index);
            if (key != null && table.byKey.get(key) == object) {
                table.byKey.remove(key);
            }
        }
        object.realmState = RealmObject.DELETED;
        version++;
        undo.add(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    table.rows.add(index, object);
                    if (key != null) {
                        table.byKey.put(key, object);
                    }
                }
                object.realmState = RealmObject.MANAGED;
                version++;
            }
        });
    }

    static void deleteAll(Class<?> type) {
        for (Object object : rows(type)) {
            delete((RealmObject) object);
        }
    }

    private static List<Class<?>> tableTypes() {
        synchronized (LOCK) {
            return new ArrayList<Class<?>>(tables.keySet());
        }
    }

    // ---- copying out ----

    /**
     * A detached copy: links deeper than maxDepth are null, and so are lists at maxDepth. An object
     * reached twice is copied once (again, deeper, when it is first met below the allowed depth).
     */
    @SuppressWarnings("unchecked")
    static <E> E detach(E object, int depth, int maxDepth, IdentityHashMap<Object, Object[]> cache) {
        if (object == null || depth > maxDepth) {
            return null;
        }
        Model model = model(object.getClass());
        Object[] cached = cache.get(object);
        RealmObject copy;
        if (cached == null) {
            copy = model.newInstance();
            cache.put(object, new Object[]{copy, depth});
        } else if (depth >= (Integer) cached[1]) {
            return (E) cached[0];
        } else {
            copy = (RealmObject) cached[0];
            cached[1] = depth;
        }
        for (Field field : model.fields) {
            Object value = get(field, object);
            if (isLink(field)) {
                value = detach(value, depth + 1, maxDepth, cache);
            } else if (isList(field)) {
                if (depth == maxDepth || value == null) {
                    value = null;
                } else {
                    RealmList<Object> list = new RealmList<>();
                    for (Object element : (List<?>) value) {
                        list.items.add(element instanceof RealmObject ? detach(element, depth + 1, maxDepth, cache) : element);
                    }
                    value = list;
                }
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            put(field, copy, value);
        }
        return (E) copy;
    }

    /** Writes a readable dump of every stored object; the file must not exist yet. */
    static void writeTo(File destination) throws IOException {
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file must not exist");
        }
        // The copy is a text listing of the stored fields, not a database file. Realm's
        // writeCopyTo writes a Realm file that can be opened again as a Realm.
        StringBuilder out = new StringBuilder();
        for (Class<?> type : tableTypes()) {
            out.append(type.getSimpleName()).append('\n');
            for (Object row : rows(type)) {
                out.append("  {");
                String separator = "";
                for (Field field : model(type).fields) {
                    out.append(separator).append(field.getName()).append('=').append(describe(get(field, row)));
                    separator = ", ";
                }
                out.append("}\n");
            }
        }
        try (OutputStream stream = new FileOutputStream(destination)) {
            stream.write(out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String describe(Object value) {
        if (value instanceof RealmObject) {
            Model model = model(value.getClass());
            return value.getClass().getSimpleName() + "(" + (model.key == null ? "" : get(model.key, value)) + ")";
        } else if (value instanceof List) {
            List<String> elements = new ArrayList<>();
            for (Object element : (List<?>) value) {
                elements.add(describe(element));
            }
            return elements.toString();
        }
        return String.valueOf(value);
    }

    // ---- listeners ----

    private static final class ObjectEntry {
        final RealmObject object;
        final RealmObjectChangeListener<RealmModel> listener;
        Object[] prints;

        ObjectEntry(RealmObject object, RealmObjectChangeListener<RealmModel> listener) {
            this.object = object;
            this.listener = listener;
            prints = fieldPrints(object);
        }
    }

    private static final class ResultsEntry {
        final RealmResults<Object> results;
        final OrderedRealmCollectionChangeListener<RealmResults<Object>> listener;
        List<Object> items;
        List<Object> prints;

        ResultsEntry(RealmResults<Object> results, OrderedRealmCollectionChangeListener<RealmResults<Object>> listener) {
            this.results = results;
            this.listener = listener;
            items = new ArrayList<>(results.data());
            prints = prints(items);
        }
    }

    @SuppressWarnings("unchecked")
    static void addObjectListener(RealmObject object, RealmObjectChangeListener<? extends RealmModel> listener) {
        synchronized (objectListeners) {
            objectListeners.add(new ObjectEntry(object, (RealmObjectChangeListener<RealmModel>) listener));
        }
    }

    static void removeObjectListeners(RealmObject object) {
        synchronized (objectListeners) {
            for (int i = objectListeners.size() - 1; i >= 0; i--) {
                if (objectListeners.get(i).object == object) {
                    objectListeners.remove(i);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <E> void addResultsListener(RealmResults<E> results, OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        synchronized (resultsListeners) {
            resultsListeners.add(new ResultsEntry((RealmResults<Object>) (RealmResults<?>) results,
                    (OrderedRealmCollectionChangeListener<RealmResults<Object>>) (OrderedRealmCollectionChangeListener<?>) listener));
        }
    }

    static void removeResultsListener(RealmResults<?> results, OrderedRealmCollectionChangeListener<?> listener) {
        synchronized (resultsListeners) {
            for (int i = resultsListeners.size() - 1; i >= 0; i--) {
                if (resultsListeners.get(i).results == results && resultsListeners.get(i).listener == listener) {
                    resultsListeners.remove(i);
                }
            }
        }
    }

    private static void postNotify() {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            mainSeen = version;
            return;
        }
        synchronized (NOTIFY) {
            if (mainHandler == null || mainHandler.getLooper() != main) {
                mainHandler = new Handler(main);
            }
            mainHandler.removeCallbacks(NOTIFY);
            // Listeners are always told on the main looper, whichever thread registered them.
            // Realm tells each listener on the looper of the thread that added it.
            mainHandler.post(NOTIFY);
        }
    }

    /**
     * Runs on the main thread: main-thread results move to the latest data, then each listener whose
     * object or results changed since it was last told is told what changed.
     */
    static void notifyListeners() {
        mainSeen = version;
        List<ObjectEntry> objects;
        synchronized (objectListeners) {
            objects = new ArrayList<>(objectListeners);
        }
        for (ObjectEntry entry : objects) {
            if (entry.object.realmState != RealmObject.MANAGED) {
                removeObjectListeners(entry.object);
                entry.listener.onChange(entry.object, new ObjectChanges(true, new String[0]));
                continue;
            }
            Object[] now = fieldPrints(entry.object);
            Field[] fields = model(entry.object.getClass()).fields;
            List<String> changed = new ArrayList<>();
            for (int i = 0; i < fields.length; i++) {
                if (!same(now[i], entry.prints[i])) {
                    changed.add(fields[i].getName());
                }
            }
            if (!changed.isEmpty()) {
                entry.prints = now;
                entry.listener.onChange(entry.object, new ObjectChanges(false, changed.toArray(new String[0])));
            }
        }
        List<ResultsEntry> results;
        synchronized (resultsListeners) {
            results = new ArrayList<>(resultsListeners);
        }
        for (ResultsEntry entry : results) {
            List<Object> items = new ArrayList<>(entry.results.data());
            List<Object> prints = prints(items);
            CollectionChanges changes = new CollectionChanges(entry.items, entry.prints, items, prints);
            entry.items = items;
            entry.prints = prints;
            if (!changes.isEmpty()) {
                entry.listener.onChange(entry.results, changes);
            }
        }
    }

    /** A value to compare before and after: scalars, links by identity with their fields some levels deep. */
    private static Object print(Object value, int depth) {
        if (value instanceof RealmObject) {
            List<Object> print = new ArrayList<>();
            print.add(new Identity(value));
            if (depth > 0) {
                print.addAll(Arrays.asList(fieldPrints(value, depth - 1)));
            }
            return print;
        } else if (value instanceof List) {
            List<Object> print = new ArrayList<>();
            for (Object element : (List<?>) value) {
                print.add(print(element, depth));
            }
            return print;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof byte[]) {
            return Arrays.toString((byte[]) value);
        }
        return value;
    }

    private static Object[] fieldPrints(Object object, int depth) {
        Field[] fields = model(object.getClass()).fields;
        Object[] prints = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            prints[i] = print(get(fields[i], object), depth);
        }
        return prints;
    }

    private static Object[] fieldPrints(Object object) {
        return fieldPrints(object, CHANGE_DEPTH);
    }

    private static List<Object> prints(List<Object> items) {
        List<Object> prints = new ArrayList<>();
        for (Object item : items) {
            prints.add(print(item, CHANGE_DEPTH));
        }
        return prints;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static final class Identity {
        final Object object;

        Identity(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Identity && ((Identity) other).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }

    private static final class ObjectChanges implements ObjectChangeSet {
        private final boolean deleted;
        private final String[] changedFields;

        ObjectChanges(boolean deleted, String[] changedFields) {
            this.deleted = deleted;
            this.changedFields = changedFields;
        }

        @Override
        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public String[] getChangedFields() {
            return changedFields;
        }
    }

    /**
     * Deletions are indices in the old list, insertions and changes indices in the new one. Objects
     * in both lists whose order changed count as deleted and inserted again.
     */
    private static final class CollectionChanges implements OrderedCollectionChangeSet {
        private final Range[] deletions;
        private final Range[] insertions;
        private final Range[] changes;

        CollectionChanges(List<Object> oldItems, List<Object> oldPrints, List<Object> newItems, List<Object> newPrints) {
            Map<Object, Integer> oldIndex = new IdentityHashMap<>();
            for (int i = 0; i < oldItems.size(); i++) {
                oldIndex.put(oldItems.get(i), i);
            }
            Map<Object, Integer> newIndex = new IdentityHashMap<>();
            for (int i = 0; i < newItems.size(); i++) {
                newIndex.put(newItems.get(i), i);
            }
            List<Object> oldKept = new ArrayList<>();
            for (Object item : oldItems) {
                if (newIndex.containsKey(item)) {
                    oldKept.add(item);
                }
            }
            List<Object> newKept = new ArrayList<>();
            for (Object item : newItems) {
                if (oldIndex.containsKey(item)) {
                    newKept.add(item);
                }
            }
            // If any objects kept in both lists change their relative order, every old index is
            // reported as deleted and every new index as inserted, and no changes are reported.
            // For example, old [A, B, C] and new [B, A, C] give deletions 0..2 and insertions
            // 0..2. Realm's change sets report only the moved rows as deleted and inserted.
            boolean reordered = false;
            for (int i = 0; i < oldKept.size(); i++) {
                reordered |= oldKept.get(i) != newKept.get(i);
            }
            List<Integer> deleted = new ArrayList<>();
            for (int i = 0; i < oldItems.size(); i++) {
                if (reordered || !newIndex.containsKey(oldItems.get(i))) {
                    deleted.add(i);
                }
            }
            List<Integer> inserted = new ArrayList<>();
            List<Integer> changed = new ArrayList<>();
            for (int i = 0; i < newItems.size(); i++) {
                Integer before = oldIndex.get(newItems.get(i));
                if (reordered || before == null) {
                    inserted.add(i);
                } else if (!same(oldPrints.get(before), newPrints.get(i))) {
                    changed.add(i);
                }
            }
            deletions = ranges(deleted);
            insertions = ranges(inserted);
            changes = ranges(changed);
        }

        private static Range[] ranges(List<Integer> indices) {
            List<Range> ranges = new ArrayList<>();
            int i = 0;
            while (i < indices.size()) {
                int start = indices.get(i);
                int length = 1;
                while (i + length < indices.size() && indices.get(i + length) == start + length) {
                    length++;
                }
                ranges.add(new Range(start, length));
                i += length;
            }
            return ranges.toArray(new Range[0]);
        }

        boolean isEmpty() {
            return deletions.length == 0 && insertions.length == 0 && changes.length == 0;
        }

        @Override
        public Range[] getDeletionRanges() {
            return deletions;
        }

        @Override
        public Range[] getInsertionRanges() {
            return insertions;
        }

        @Override
        public Range[] getChangeRanges() {
            return changes;
        }
    }
}
