/* Stand-in for Firebase Realtime Database's Query: single reads of the in-memory data, optionally
 * ordered and bounded by a numeric child value. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByKey;
    private final double start;
    private final double end;

    Query(FirebaseDatabase database, List<String> path, String orderByKey, double start, double end) {
        this.database = database;
        this.path = path;
        this.orderByKey = orderByKey;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public Query startAt(double value) {
        return new Query(database, path, orderByKey, value, end);
    }

    public Query endAt(double value) {
        return new Query(database, path, orderByKey, start, value);
    }

    /**
     * The data is read at this call and given to onDataChange later on the main thread.
     * onCancelled is never called, though the real client calls it when a read is refused.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = database.read(path);
        }
        if (orderByKey != null) {
            value = filter(value);
        }
        final DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    // Keeps the children whose numeric orderByKey value is in [start, end], ordered by that value, then key.
    private Object filter(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        final Map<String, Double> sortValues = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            if (entry.getValue() instanceof Map) {
                Object v = ((Map<?, ?>) entry.getValue()).get(orderByKey);
                // A child with no numeric value is dropped even with no bounds set, while the real
                // client keeps it and sorts it first.
                if (v instanceof Number) {
                    double d = ((Number) v).doubleValue();
                    if (d >= start && d <= end) {
                        sortValues.put((String) entry.getKey(), d);
                    }
                }
            }
        }
        List<String> keys = new ArrayList<>(sortValues.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byValue = Double.compare(sortValues.get(a), sortValues.get(b));
                return byValue != 0 ? byValue : a.compareTo(b);
            }
        });
        if (keys.isEmpty()) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (String key : keys) {
            result.put(key, ((Map<?, ?>) value).get(key));
        }
        return result;
    }
}
