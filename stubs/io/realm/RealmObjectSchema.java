// Stands in for Realm's library (io.realm): one class of a store during a migration: its fields, its
// primary key and its stored objects, which transform() visits.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {

    private static class FieldInfo {
        final RealmFieldType type;
        final boolean primitive;
        boolean required;

        FieldInfo(RealmFieldType type, boolean primitive, boolean required) {
            this.type = type;
            this.primitive = primitive;
            this.required = required;
        }
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final String className;
    private final Map<String, FieldInfo> fields = new LinkedHashMap<>();
    private final List<Map<String, Object>> objects = new ArrayList<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    private FieldInfo field(String fieldName) {
        FieldInfo info = fields.get(fieldName);
        if (info == null) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return info;
    }

    private RealmObjectSchema add(String fieldName, FieldInfo info, Object initialValue) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.put(fieldName, info);
        for (Map<String, Object> object : objects) {
            object.put(fieldName, initialValue);
        }
        return this;
    }

    /**
     * Existing objects take the type's default: 0, false, or null for a nullable field.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        List<FieldAttribute> attributeList = Arrays.asList(attributes);
        boolean required = fieldType.isPrimitive() || attributeList.contains(FieldAttribute.REQUIRED);
        RealmFieldType type = RealmFieldType.of(fieldType);
        Object initialValue = null;
        if (required) {
            if (type == RealmFieldType.BOOLEAN) {
                initialValue = false;
            } else if (type == RealmFieldType.STRING) {
                initialValue = "";
            } else if (type != RealmFieldType.DATE) {
                initialValue = 0L;
            }
        }
        add(fieldName, new FieldInfo(type, fieldType.isPrimitive(), required), initialValue);
        if (attributeList.contains(FieldAttribute.PRIMARY_KEY)) {
            addPrimaryKey(fieldName);
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, new FieldInfo(RealmFieldType.OBJECT, false, false), null);
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        add(fieldName, new FieldInfo(RealmFieldType.LIST, false, false), null);
        for (Map<String, Object> object : objects) {
            object.put(fieldName, new ArrayList<Object>());
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        field(fieldName);
        fields.remove(fieldName);
        if (fieldName.equals(primaryKey)) {
            primaryKey = null;
        }
        for (Map<String, Object> object : objects) {
            object.remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        FieldInfo info = field(currentFieldName);
        if (fields.containsKey(newFieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + newFieldName);
        }
        Map<String, FieldInfo> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, FieldInfo> entry : fields.entrySet()) {
            renamed.put(entry.getKey().equals(currentFieldName) ? newFieldName : entry.getKey(), entry.getValue());
        }
        fields.clear();
        fields.putAll(renamed);
        if (currentFieldName.equals(primaryKey)) {
            primaryKey = newFieldName;
        }
        for (Map<String, Object> object : objects) {
            object.put(newFieldName, object.remove(currentFieldName));
        }
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmFieldType getFieldType(String fieldName) {
        return field(fieldName).type;
    }

    public boolean hasPrimaryKey() {
        return primaryKey != null;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        field(fieldName);
        if (primaryKey != null) {
            throw new IllegalStateException("A primary key is already defined for '" + className + "'");
        }
        primaryKey = fieldName;
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        if (primaryKey == null) {
            throw new IllegalStateException(className + " doesn't have a primary key.");
        }
        primaryKey = null;
        return this;
    }

    public boolean isRequired(String fieldName) {
        return field(fieldName).required;
    }

    /**
     * Nulls become the type's default when a nullable field is made required.
     */
    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        FieldInfo info = field(fieldName);
        if (info.primitive && !required) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is a primitive and can't be made nullable");
        }
        info.required = required;
        if (required) {
            for (Map<String, Object> object : objects) {
                if (object.get(fieldName) == null) {
                    object.put(fieldName, info.type == RealmFieldType.BOOLEAN ? (Object) false
                            : info.type == RealmFieldType.STRING ? "" : (Object) 0L);
                }
            }
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (Map<String, Object> object : objects) {
            function.apply(new DynamicRealmObject(object));
        }
        return this;
    }
}
