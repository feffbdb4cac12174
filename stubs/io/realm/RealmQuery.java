// Stands in for Realm's library (io.realm): a filter over one stored class. A field name may be a
// dotted path through links ("activity.id"); every part must be a stored field.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {

    private final Realm realm;
    final Class<E> clazz;
    private final List<Field[]> paths = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Results keep the filter as it was when they were made.
     */
    RealmQuery<E> copy() {
        RealmQuery<E> query = new RealmQuery<>(realm, clazz);
        query.paths.addAll(paths);
        query.values.addAll(values);
        return query;
    }

    private RealmQuery<E> equalTo(String fieldName, Object value) {
        realm.checkOpen();
        paths.add(RealmStore.path(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, (Object) value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalTo(fieldName, (Object) value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalTo(fieldName, (Object) value);
    }

    boolean matches(Object object) {
        for (int i = 0; i < paths.size(); i++) {
            if (!RealmStore.sameValue(RealmStore.read(object, paths.get(i)), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(copy(), null, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        realm.checkOpen();
        return new RealmResults<>(copy(), RealmStore.path(clazz, fieldName), sortOrder);
    }

    /**
     * The first match in stored order, or null when nothing matches.
     */
    public E findFirst() {
        realm.checkOpen();
        for (Object object : RealmStore.rows(clazz)) {
            if (matches(object)) {
                return clazz.cast(object);
            }
        }
        return null;
    }

    /**
     * The largest value of a numeric field among the matches, or null when nothing matches.
     */
    public Number max(String fieldName) {
        realm.checkOpen();
        Field[] path = RealmStore.path(clazz, fieldName);
        Number max = null;
        for (Object object : RealmStore.rows(clazz)) {
            Object value = matches(object) ? RealmStore.read(object, path) : null;
            if (value instanceof Number && (max == null || RealmStore.compare(value, max) > 0)) {
                max = (Number) value;
            }
        }
        if (max == null || max instanceof Double || max instanceof Float) {
            return max == null ? null : max.doubleValue();
        }
        return max.longValue();
    }
}
