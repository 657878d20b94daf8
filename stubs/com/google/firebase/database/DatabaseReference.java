/* Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree kept
 * by FirebaseDatabase. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.appendPath(path, pathString));
    }

    // Each key is a path relative to this reference; all values are written under one lock.
    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        synchronized (database) {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                database.write(FirebaseDatabase.appendPath(path, entry.getKey()), entry.getValue());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }
}
