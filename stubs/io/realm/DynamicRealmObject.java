// Stands in for Realm's library (io.realm): one stored object read and written by field name during a migration.
package io.realm;

import java.util.Map;

public class DynamicRealmObject {

    private final Map<String, Object> values;

    DynamicRealmObject(Map<String, Object> values) {
        this.values = values;
    }

    private Number number(String fieldName) {
        if (!values.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field not found: " + fieldName);
        }
        return (Number) values.get(fieldName);
    }

    public int getInt(String fieldName) {
        return number(fieldName).intValue();
    }

    public double getDouble(String fieldName) {
        return number(fieldName).doubleValue();
    }

    public void setDouble(String fieldName, double value) {
        number(fieldName);
        values.put(fieldName, value);
    }
}
