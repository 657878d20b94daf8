/*
 * Holds one calendar month's reading totals and reads the signed-in user's recent months from the
 * Realtime Database. Firebase fills the public fields through the empty constructor, and toMap
 * gives back the same four keys for writing. A month starts from one session's numbers and is
 * merged with the stored month when both timestamps fall in the same month. The session code then
 * writes the result under a month key.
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

public class ReadingMonth {

    public double totalTimeInMinutes;

    public int totalWords;

    public int averageWpm;

    /**
     * Seconds since the epoch, holding the time of the last save, since a merged month keeps the
     * newer object's stamp.
     */
    public long updatedAt;

    public ReadingMonth() {

    }

    public ReadingMonth(double totalTimeInMinutes, int totalWords, int averageWpm, long updatedAt) {
        this.totalTimeInMinutes = totalTimeInMinutes;
        this.totalWords = totalWords;
        this.averageWpm = averageWpm;
        this.updatedAt = updatedAt;
    }

    /**
     * The timestamp is taken at construction, so the month is the one that is current when the
     * session is saved.
     */
    public ReadingMonth(ReadingSession readingSession) {
        this(
                readingSession.getMinutesSpentReading(),
                readingSession.getWordCount(),
                readingSession.getWpmSpeed(),
                TimeDateHelper.getCurrentUnixTimestamp()
        );
    }

    /************************************************************************************
     * Firebase CRUD methods
     ***********************************************************************************/

    public void mergeWithOtherReadingMonth(ReadingMonth readingMonth) {
        // Sums the raw totals and recomputes the rate from them: a stored 3,000 words over 20.0
        // minutes plus a new 450 over 2.5 gives 3,450 / 22.5 = 153.33, and adding 0.5 before the
        // int cast gives 153. updatedAt stays this object's value.
        this.totalTimeInMinutes += readingMonth.totalTimeInMinutes;
        this.totalWords += readingMonth.totalWords;
        this.averageWpm = (int) (this.totalWords / this.totalTimeInMinutes + 0.5);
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

    public interface ReadingMonthsFetchedCallbacks {
        void onSuccess(ArrayList<ReadingMonth> readingMonths);
        void onError(DatabaseError databaseError);
    }

    public static void fetchReadingMonths(final ReadingMonthsFetchedCallbacks callbacks) {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // No callback fires when nobody is signed in.
        if (user != null) {
            // The window starts where the chart's first month label begins, eleven months before
            // this one. A month is returned only if its last save, stored in updatedAt, falls in it.
            long yearAgo = TimeDateHelper.getBeginningOfMonthFromNumberOfMonthsAgo(12);
            // Last second of today, the start of today plus 86,399 seconds, so a month saved
            // earlier today is still inside the range.
            long todayEnd = TimeDateHelper.getEndOfTodayInUnix();

            // Ordering by updatedAt makes startAt and endAt compare against timestamps; both
            // bounds are inclusive.
            ref.child("readingMonths").child(user.getUid()).orderByChild("updatedAt")
                    .startAt(yearAgo).endAt(todayEnd).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    ArrayList<ReadingMonth> readingMonths = new ArrayList<>();

                    for (DataSnapshot data : snapshot.getChildren()) {
                        // Months arrive in ascending updatedAt order, which is also month order,
                        // since each month's timestamp lies within that month.
                        readingMonths.add(data.getValue(ReadingMonth.class));
                    }

                    callbacks.onSuccess(readingMonths);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    callbacks.onError(databaseError);
                }
            });
        }
    }
}
