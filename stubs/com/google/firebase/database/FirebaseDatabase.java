/* Stand-in for Firebase Realtime Database's FirebaseDatabase: there is no server, so the data lives
 * in memory for the running process, starting empty. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // The whole tree: String -> (nested TreeMap or leaf value). Guarded by this object's lock.
    final Map<String, Object> root = new TreeMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    // "/a/b c/d" -> [a, b c, d]
    static List<String> appendPath(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    // Copies maps into fresh TreeMaps so stored data and snapshots never share a map with callers.
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> result = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return result;
        }
        return value;
    }

    // Callers hold the lock.
    Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(path.get(i), next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, copy(value));
        }
    }
}
