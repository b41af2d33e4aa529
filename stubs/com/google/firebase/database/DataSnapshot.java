/* Stand-in for the Firebase Realtime Database client: one node of the JSON tree (see FirebaseDatabase). */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The children in key order; none when this node is not an object. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            // This is a plain string sort, so keys "10" and "2" come out as 10 then 2 here, while
            // Firebase puts integer-like keys first in numeric order.
            Collections.sort(keys);
            for (String child : keys) {
                children.add(new DataSnapshot(child, object.opt(child)));
            }
        }
        return children;
    }

    /**
     * A new instance of type whose fields are set by JSON key, or null when there is no value.
     * Throws when a value does not fit its field's type.
     */
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof JSONObject)) {
            // Here and below, Firebase throws DatabaseException, while this stub throws
            // IllegalStateException.
            throw new IllegalStateException("Can't convert " + value + " to " + type.getName());
        }
        try {
            T instance = type.getDeclaredConstructor().newInstance();
            JSONObject object = (JSONObject) value;
            for (Field field : type.getDeclaredFields()) {
                Object fieldValue = object.opt(field.getName());
                if (fieldValue == null) {
                    continue;
                }
                Class<?> fieldType = field.getType() == int.class ? Integer.class : field.getType();
                if (fieldValue instanceof Number && fieldType == Integer.class) {
                    fieldValue = ((Number) fieldValue).intValue();
                }
                if (!fieldType.isInstance(fieldValue)) {
                    throw new IllegalStateException("Can't convert " + fieldValue + " to the "
                            + field.getType().getSimpleName() + " field " + field.getName());
                }
                field.setAccessible(true);
                field.set(instance, fieldValue);
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
