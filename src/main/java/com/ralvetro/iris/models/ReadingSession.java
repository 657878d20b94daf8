/*
 * Captures one finished reading session and writes it into the user's daily and monthly summaries.
 * The constructor fixes the words-per-minute rate. saveToFirebase reads the user's node once and
 * folds the session into the stored most recent day and month when they are still current. It then
 * writes four paths in a single multi-path update. Day and month keys come from the formatted
 * timestamp, so repeated saves in one day or month rewrite the same nodes with growing totals.
 */
package com.ralvetro.iris.models;

import com.ralvetro.iris.utilities.TimeDateHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReadingSession {

    private double minutesSpentReading;
    private int wordCount;
    private int wpmSpeed;

    public ReadingSession(double minutesSpentReading, int wordCount) {
        this.minutesSpentReading = minutesSpentReading;
        this.wordCount = wordCount;
        // Rounds to the nearest whole rate: 450 words in 2.0 minutes gives 225.0, plus 0.5, cast
        // to 225; 100 words in 0.75 minutes gives 133.33 and becomes 133.
        this.wpmSpeed = (int) (wordCount / minutesSpentReading + 0.5);
    }

    public double getMinutesSpentReading() {
        return minutesSpentReading;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getWpmSpeed() {
        return wpmSpeed;
    }

    public interface ReadingSessionSavedCallbacks {
        void onSuccess();
        void onError(DatabaseError databaseError);
    }

    public void saveToFirebase(final ReadingSessionSavedCallbacks callbacks) {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // With no signed-in user nothing is read or written and neither callback runs.
        if (user != null) {
            final String userID = user.getUid();

            // Reads the user node once to get the stored most recent day and month before anything
            // is written.
            ref.child("users").child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Fresh summaries from this session alone; they are written as they are when
                    // there is nothing to merge with.
                    ReadingDay readingDay = new ReadingDay(ReadingSession.this);
                    ReadingMonth readingMonth = new ReadingMonth(ReadingSession.this);

                    // Merge with most recent ReadingDay
                    if (snapshot.getValue() != null) {
                        // Reached only when the user node exists; the child may still be absent,
                        // which gives null and skips the merge.
                        ReadingDay mostRecentReadingDay = snapshot.child("mostRecentReadingDay")
                                .getValue(ReadingDay.class);

                        if (mostRecentReadingDay != null) {
                            // The day match compares formatted month-day-year strings in the
                            // device's time zone, so a session after local midnight starts a new
                            // day and replaces mostRecentReadingDay.
                            boolean isSameDay = TimeDateHelper.isSameDay(readingDay.updatedAt,
                                    mostRecentReadingDay.updatedAt);
                            if (isSameDay) {
                                readingDay.mergeWithOtherReadingDay(mostRecentReadingDay);
                            }
                        }
                    }

                    // Merge with most recent ReadingMonth
                    if (snapshot.getValue() != null) {
                        ReadingMonth mostRecentReadingMonth = snapshot.child("mostRecentReadingMonth")
                                .getValue(ReadingMonth.class);
                        if (mostRecentReadingMonth != null) {
                            // Same check at month level; when the stored month is older, the new
                            // month starts from this session's totals only.
                            boolean isSameMonth = TimeDateHelper.isSameMonth(readingMonth.updatedAt,
                                    mostRecentReadingMonth.updatedAt);
                            if (isSameMonth) {
                                readingMonth.mergeWithOtherReadingMonth(mostRecentReadingMonth);
                            }
                        }
                    }

                    // Keys are absolute paths from the root reference, so one updateChildren call
                    // writes all four nodes, and the Realtime Database applies such a multi-path
                    // update atomically.
                    Map<String, Object> updateData = new HashMap<>();

                    // Data formats
                    DateFormat monthDayYearFormat = TimeDateHelper.getMonthDayYearFormat();
                    DateFormat monthYearFormat = TimeDateHelper.getMonthYearFormat();

                    // Format $date from updatedAt unix timestamp
                    String dateString = monthDayYearFormat.format(new Date(readingDay.updatedAt * 1000));

                    // Format $monthlyDate from updatedAt unix timestamp
                    String monthlyDateString = monthYearFormat.format(new Date(readingMonth.updatedAt * 1000));

                    // Add summary data to readingDays route
                    updateData.put("/readingDays/" + userID + "/" + dateString, readingDay.toMap());

                    // The month key is updatedAt in month-year form; a later session in the same
                    // month maps to the same key and overwrites the node with the merged totals.
                    updateData.put("/readingMonths/" + userID + "/" + monthlyDateString, readingMonth.toMap());
                    // The next save reads these copies under the user node back for its merge, so
                    // they carry the same data as the day and month nodes.
                    updateData.put("/users/" + userID + "/mostRecentReadingDay", readingDay.toMap());
                    updateData.put("/users/" + userID + "/mostRecentReadingMonth", readingMonth.toMap());

                    // databaseError is null only on success, the one case reported through
                    // onSuccess.
                    ref.updateChildren(updateData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
                            if (databaseError == null) {
                                callbacks.onSuccess();
                            } else {
                                callbacks.onError(databaseError);
                            }
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read means nothing is written.
                    callbacks.onError(databaseError);
                }
            });
        }
    }



}
