/* Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the in-memory data at one
 * location, taken when it was read. */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Keys numbered like array indexes stay a map here, where the real client may return them as a
     * List.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Only public fields are filled, and setters are not used as in the real mapper. A value that
     * does not fit the type comes back unchanged, where Firebase throws a DatabaseException.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String segment : FirebaseDatabase.appendPath(new ArrayList<String>(), path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return new DataSnapshot(node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    private static Object convert(Object v, Class<?> type) {
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            } else if (type == long.class || type == Long.class) {
                return n.longValue();
            } else if (type == double.class || type == Double.class) {
                return n.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
        } else if (v instanceof Map && !Map.class.isAssignableFrom(type)) {
            return fill((Map<?, ?>) v, type);
        }
        return v;
    }

    // Sets the public fields of a new instance from the map's entries of the same names.
    private static Object fill(Map<?, ?> map, Class<?> type) {
        try {
            Object result = type.getConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                if (map.containsKey(field.getName())) {
                    field.set(result, convert(map.get(field.getName()), field.getType()));
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
