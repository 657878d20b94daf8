/* Stand-in for Firebase Realtime Database's FirebaseDatabase: there is no server, so the data lives
 * in memory for the running process. It starts with the server's data shipped in database.json on
 * the classpath (src/main/resources), a Realtime Database JSON export holding passages/0 to 49. */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // The whole tree: String -> (nested TreeMap or leaf value). Guarded by this object's lock.
    final Map<String, Object> root = new TreeMap<>();

    @SuppressWarnings("unchecked")
    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/database.json")) {
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            root.putAll((Map<String, Object>) fromJson(new JSONObject(json)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("database.json could not be read", e);
        }
    }

    // JSON objects become TreeMaps, as in the stored tree; other values stay as org.json gives them.
    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        return value;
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
