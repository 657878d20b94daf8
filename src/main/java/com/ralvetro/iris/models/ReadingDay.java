/*
 * Holds one calendar day's reading totals and loads a signed-in user's stored days from the
 * Realtime Database. Firebase fills the public fields through the empty constructor, and toMap
 * writes the same four keys back out. A day built from a finished session is folded into the
 * stored record of the same day through mergeWithOtherReadingDay, and the session code then saves
 * the result.
 */
package com.ralvetro.iris.models;

import com.ralvetro.iris.utilities.TimeDateHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReadingDay {

    public double totalTimeInMinutes;

    public int totalWords;

    /**
     * Derived from totalWords and totalTimeInMinutes; setting it alone leaves it out of step with
     * them.
     */
    public int averageWpm;

    /**
     * Unix time in seconds, not milliseconds; fetches filter on it and saves turn it into the date
     * key.
     */
    public long updatedAt;

    /**
     * DataSnapshot.getValue(ReadingDay.class) needs this empty constructor to build instances.
     */
    public ReadingDay() {

    }

    public ReadingDay(double totalTimeInMinutes, int totalWords, int averageWpm, long updatedAt) {
        this.totalTimeInMinutes = totalTimeInMinutes;
        this.totalWords = totalWords;
        this.averageWpm = averageWpm;
        this.updatedAt = updatedAt;
    }

    /**
     * Takes the current time as its stamp, so a day built from a session always falls on the day
     * it is built.
     */
    public ReadingDay(ReadingSession readingSession) {
        this(
                readingSession.getMinutesSpentReading(),
                readingSession.getWordCount(),
                readingSession.getWpmSpeed(),
                TimeDateHelper.getCurrentUnixTimestamp()
        );
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("totalTimeInMinutes", totalTimeInMinutes);
        result.put("totalWords", totalWords);
        result.put("averageWpm", averageWpm);
        result.put("updatedAt", updatedAt);

        return result;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }


    /************************************************************************************
     * Firebase CRUD methods
     ***********************************************************************************/

    public void mergeWithOtherReadingDay(ReadingDay readingDay) {
        // Adds the raw totals and recomputes the rate from the sums, so longer sessions weigh
        // more: 300 words in 2.0 minutes plus 200 words in 1.0 minute gives 500 / 3.0 = 166.67,
        // plus 0.5, cast to 167. updatedAt is not touched, so this object keeps its own timestamp.
        this.totalTimeInMinutes += readingDay.totalTimeInMinutes;
        totalWords += readingDay.totalWords;
        averageWpm = (int) (totalWords / totalTimeInMinutes + 0.5);
    }

    public interface ReadingDaysFetchedCallbacks {
        void onSuccess(ArrayList<ReadingDay> readingDays);
        void onError(DatabaseError databaseError);
    }

    public static void fetchReadingDaysWithDateRange(long startDate, long endDate, final ReadingDaysFetchedCallbacks callbacks) {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // With no signed-in user the method returns without calling either callback.
        if (user != null) {
            // Range query on updatedAt with inclusive bounds, so startDate and endDate must be
            // Unix seconds; the single-value listener reads once and does not follow later
            // changes.
            ref.child("readingDays").child(user.getUid()).orderByChild("updatedAt").startAt(startDate).endAt(endDate).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    ArrayList<ReadingDay> readingDays = new ArrayList<>();

                    for (DataSnapshot data : snapshot.getChildren()) {
                        // Children come back in updatedAt order, each mapped onto the public
                        // fields.
                        readingDays.add(data.getValue(ReadingDay.class));
                    }

                    callbacks.onSuccess(readingDays);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    callbacks.onError(databaseError);
                }
            });
        }
    }
}
