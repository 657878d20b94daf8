/*
 * Robolectric tests for the stats screen, which is built from the wordCount and
 * minutesSpentReading extras. A guest sees the speed in WPM and a comparison with the average. For
 * a signed-in user the session is written under the readingDays, readingMonths and users paths and
 * merged with a session from the same day, while stored data from another date is replaced. The
 * tests also cover an offline save and the screen's buttons. stats() builds one activity per case,
 * and number() reads a stored value back through the get helper.
 */
package com.ralvetro.iris.controllers;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvetro.iris.R;
import com.ralvetro.iris.utilities.MyApplication;
import com.ralvetro.iris.utilities.TimeDateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static com.ralvetro.iris.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Each call builds a new activity; later calls in a test run for the same signed-in user,
     * which is what makes the second session merge.
     */
    private static StatsActivity stats(int words, double minutes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatsActivity.class)
                .putExtra("wordCount", words).putExtra("minutesSpentReading", minutes);
        return Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
    }

    private static TextView view(StatsActivity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    private static boolean resultsShown(StatsActivity activity) {
        // Results count as shown only when the results layout is VISIBLE and the saving layout is
        // GONE; INVISIBLE does not count.
        return activity.findViewById(R.id.resultsLayout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.savingYourDataLayout).getVisibility() == View.GONE;
    }

    private static int number(String path, String key) {
        // The value is cast to Number, so both Integer and Long are accepted; intValue truncates
        // any fraction.
        return ((Number) ((Map<?, ?>) get(path)).get(key)).intValue();
    }

    @Test
    public void guestSeesSpeedComparedWithTheAverage() {
        // 375 words in 1.5 minutes is 250 WPM; the three cases fit an average of 200: 250 is 25%
        // faster (green), 150 is 25% slower (red), 200 is equal.
        StatsActivity faster = stats(375, 1.5);
        assertTrue(resultsShown(faster));
        assertEquals("250 WPM", view(faster, R.id.readingSpeedTextView).getText().toString());
        TextView percentage = view(faster, R.id.percentageTextView);
        assertEquals("You read 25% faster than average", percentage.getText().toString());
        assertEquals(ContextCompat.getColor(faster, R.color.DarkGreen), percentage.getCurrentTextColor());

        percentage = view(stats(150, 1.0), R.id.percentageTextView);
        assertEquals("You read 25% slower than average", percentage.getText().toString());
        // The faster activity is used here only as a Context to resolve the colour.
        assertEquals(ContextCompat.getColor(faster, R.color.Red), percentage.getCurrentTextColor());

        assertEquals("You read as fast as the average reader",
                view(stats(200, 1.0), R.id.percentageTextView).getText().toString());
    }

    @Test
    public void signedInSessionIsSavedAndMergedWithTheSameDay() {
        String uid = signIn("saver");
        StatsActivity first = stats(200, 1.0);
        idle();
        assertTrue(resultsShown(first));
        // The day and month keys use the current date in TimeDateHelper's formats, so they match
        // what the screen wrote the same day.
        String day = "/readingDays/" + uid + "/" + TimeDateHelper.getMonthDayYearFormat().format(new Date());
        String month = "/readingMonths/" + uid + "/" + TimeDateHelper.getMonthYearFormat().format(new Date());
        assertEquals(200, number(day, "averageWpm"));
        assertEquals(200, number("/users/" + uid + "/mostRecentReadingMonth", "totalWords"));

        // A second session adds 101 words in 1.0 minute: 301 words over 2.0 minutes is 150.5,
        // stored as 151 at all three paths checked below.
        stats(101, 1.0);
        idle();
        for (String path : new String[] {day, month, "/users/" + uid + "/mostRecentReadingDay"}) {
            assertEquals(301, number(path, "totalWords"));
            assertEquals(151, number(path, "averageWpm"));
        }
    }

    @Test
    public void aStoredDayFromAnotherDateIsNotMerged() {
        String uid = signIn("returning");
        Map<String, Object> old = new HashMap<>();
        old.put("totalTimeInMinutes", 10.0);
        old.put("totalWords", 999);
        old.put("averageWpm", 100);
        // The entry is dated 400 days of 86400 seconds ago; had it merged, totalWords would be
        // 1199, not 200.
        old.put("updatedAt", TimeDateHelper.getCurrentUnixTimestamp() - 400 * 86400L);
        put("/users/" + uid + "/mostRecentReadingDay", old);
        put("/users/" + uid + "/mostRecentReadingMonth", old);
        stats(200, 1.0);
        idle();
        assertEquals(200, number("/users/" + uid + "/mostRecentReadingDay", "totalWords"));
        assertEquals(200, number("/users/" + uid + "/mostRecentReadingMonth", "totalWords"));
    }

    @Test
    public void offlineSaveFailsAndOkShowsTheResults() {
        signIn("offline");
        goOffline();
        StatsActivity activity = stats(200, 1.0);
        AlertDialog dialog = dialog();
        assertEquals("Failed To Save Stats", title(dialog));
        // While the error dialog is up the saving layout stays, and only OK reveals the results.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.savingYourDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resultsLayout).getVisibility());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(resultsShown(activity));
    }

    @Test
    public void tryAgainTrackStatsAndCourseButtons() {
        StatsActivity activity = stats(200, 1.0);
        activity.findViewById(R.id.trackStatsButton).performClick();
        // A guest pressing track stats is asked to sign in; a signed-in user below gets
        // LineChartActivity instead.
        assertEquals("Sign In", title(dialog()));

        activity.findViewById(R.id.signUpForACourseButton).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.courses.example/speed-courses/", course.getDataString());
        MyApplication app = (MyApplication) activity.getApplication();
        // The course button must log a hit on both trackers: "Visited" on the default one and
        // "Mobile App" on the website one.
        assertEquals("Visited", lastHit(app.getDefaultTracker()).get("action"));
        assertEquals("Mobile App", lastHit(app.getWebsiteTracker()).get("category"));

        activity.findViewById(R.id.tryAgainButton).performClick();
        assertEquals(ReadingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Signing in partway through affects only the activity built after it.
        signIn("tracker");
        StatsActivity signedIn = stats(200, 1.0);
        idle();
        signedIn.findViewById(R.id.trackStatsButton).performClick();
        assertEquals(LineChartActivity.class.getName(),
                shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }
}
