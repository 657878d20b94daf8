/*
 * Static helpers shared by the Robolectric tests, each wrapping one step: running queued
 * main-looper work, signing in, writing and reading database paths, reading analytics hits,
 * cutting the network and inspecting the latest AlertDialog. get() and click() call idle()
 * themselves, so their effects are complete when they return; put() and signIn() do not wait. The
 * class holds no state of its own; everything lives in the Firebase, tracker and Android
 * singletons it touches.
 */
package com.ralvetro.iris;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the main looper, sign-in, the database, dialogs and the network. */
public final class TestHelpers {

    public static void idle() {
        // Runs every task already posted to the main looper. Database listeners and click results
        // are delivered there, so reads made before this call still see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a user in through the Firebase Auth stand-in and returns its uid. */
    public static String signIn(String name) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(name, null));
        // Reads the current user right after the call without waiting on its result, so it relies
        // on the sign-in having already taken effect; if it has not, getCurrentUser is null and
        // this line throws.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static void put(String path, Object value) {
        // updateChildren with a one-entry map writes only that path, for example
        // /readingDays/<uid>/key, and leaves sibling records alone; the completion listener
        // ignores errors.
        FirebaseDatabase.getInstance().getReference().updateChildren(
                Collections.singletonMap(path, value), (error, ref) -> { });
    }

    public static Object get(String path) {
        // A one-slot array lets the anonymous listener store the value, because it may only
        // capture effectively final locals.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    public void onDataChange(com.google.firebase.database.DataSnapshot s) { value[0] = s.getValue(); }
                    public void onCancelled(com.google.firebase.database.DatabaseError e) { }
                });
        // Without this idle the listener would not have run yet and value[0] would still be null;
        // a cancelled read also returns null.
        idle();
        return value[0];
    }

    public static Map<String, String> lastHit(Tracker tracker) {
        List<Map<String, String>> hits = tracker.getSentHits();
        // Returns the newest hit. When no hits have been sent, size - 1 is -1 and get throws.
        return hits.get(hits.size() - 1);
    }

    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtil.isConnectedToInternet return false for the rest
        // of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static AlertDialog dialog() {
        // Returns null when no dialog has been shown yet; HomeActivityTest relies on this to
        // assert that none appeared.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String title(AlertDialog dialog) {
        // The support AlertDialog lays out its title with the appcompat alertTitle id, not a
        // platform id.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted, such as starting an activity or dismissing the
        // dialog.
        idle();
    }
}
