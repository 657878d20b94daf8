/*
 * Robolectric tests for the reading screen: a guest previews a default passage, reads it and is
 * sent to StatsActivity with the minutes and word count; readings judged too slow or too fast are
 * refused with a dialog; signed-in users load a passage; an offline load fails; and countWords is
 * checked on its own. Elapsed time is never waited for: backDateStart moves the private mStartTime
 * field back by reflection. readFor chains the start click, the backdating and the stop click.
 */
package com.ralvetro.iris.controllers;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvetro.iris.R;
import com.ralvetro.iris.models.Passage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.ralvetro.iris.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityTest {

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
    }

    private static String text(ReadingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Moves the reading's start back by the given time, as if that long had been spent reading. */
    private static void backDateStart(ReadingActivity activity, Duration time) throws Exception {
        // Reflection ties the test to the field's name and its long type; renaming it makes
        // getDeclaredField throw NoSuchFieldException.
        Field start = ReadingActivity.class.getDeclaredField("mStartTime");
        start.setAccessible(true);
        // For one minute the start moves 60000 ms earlier, which the guest test expects to see as
        // exactly 1.0 minutes at the stats screen.
        start.setLong(activity, start.getLong(activity) - time.toMillis());
    }

    /** Starts a guest test, reads for the given time and stops. */
    private static ActivityController<ReadingActivity> readFor(Duration time) throws Exception {
        ActivityController<ReadingActivity> controller = Robolectric.buildActivity(ReadingActivity.class).setup();
        ReadingActivity activity = controller.get();
        activity.findViewById(R.id.startReadingButton).performClick();
        backDateStart(activity, time);
        activity.findViewById(R.id.stopReadingButton).performClick();
        // The controller is returned, not the activity, because the fast case reads the
        // controller's activity again after the dialog's button is pressed.
        return controller;
    }

    @Test
    public void guestReadsADefaultPassageAndGetsStats() throws Exception {
        ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passagePreviewContainer).getVisibility());
        Passage shown = null;
        // Only default passages 0 to 9 are searched for the previewed title; if the shown one lies
        // outside that range, shown stays null and the next assert fails.
        for (int i = 0; i < 10; i++) {
            Passage passage = Passage.getRandomDefaultPassage(i);
            if (passage.getmPassageTitle().equals(text(activity, R.id.titlePreviewTextView))) {
                shown = passage;
            }
        }
        assertNotNull(shown);
        assertEquals("By " + shown.getmAuthor(), text(activity, R.id.authorPreviewTextView));

        activity.findViewById(R.id.startReadingButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView).getVisibility());
        assertEquals(shown.getmBody(), text(activity, R.id.bodyTextView));
        backDateStart(activity, Duration.ofMinutes(1));
        activity.findViewById(R.id.stopReadingButton).performClick();

        Intent stats = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatsActivity.class.getName(), stats.getComponent().getClassName());
        // A tolerance of 0 means the extra must be exactly 1.0 for the one-minute backdate.
        assertEquals(1.0, stats.getDoubleExtra("minutesSpentReading", 0), 0);
        // The stats screen must get the same count that countWords gives for the whole body.
        assertEquals(ReadingActivity.countWords(shown.getmBody()), stats.getIntExtra("wordCount", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooSlowOrTooFastIsRefusedAndOkReloads() throws Exception {
        // Ten minutes on a default passage gives "Speed Up!" and no stats screen, while zero time
        // below gives "Slow Down!".
        ReadingActivity slow = readFor(Duration.ofMinutes(10)).get();
        assertEquals("Speed Up!", title(dialog()));
        assertNull(shadowOf(slow).getNextStartedActivity());

        ActivityController<ReadingActivity> fast = readFor(Duration.ZERO);
        ReadingActivity before = fast.get();
        AlertDialog dialog = dialog();
        assertEquals("Slow Down!", title(dialog));
        // The negative button must start no activity and bring the passage preview back.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(before).getNextStartedActivity());
        assertEquals(View.VISIBLE, fast.get().findViewById(R.id.passagePreviewContainer).getVisibility());
    }

    @Test
    public void signedInUserGetsAPassageFromTheShippedDatabase() {
        // The user is signed in before the activity is built so that it takes the signed-in
        // loading path.
        signIn("reader");
        ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        idle();
        assertFalse(text(activity, R.id.titlePreviewTextView).isEmpty());
        // The signed-in path fills authorTextView, not the guest's authorPreviewTextView, with "By
        // " and a capitalised name.
        assertTrue(text(activity, R.id.authorTextView).matches("By [A-Z].+"));
        assertTrue(ReadingActivity.countWords(text(activity, R.id.bodyTextView)) > 0);
        // A GONE loading cover shows the load finished.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingCoverLayout).getVisibility());
    }

    @Test
    public void offlineSignedInUserSeesLoadFailureAndOkCloses() {
        signIn("reader");
        goOffline();
        ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        AlertDialog dialog = dialog();
        assertEquals("Failed To Load Reading Passage", title(dialog));
        assertEquals("Please check your network connection and try again.", message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countWordsRules() {
        // Examples: "" gives 0, leading tabs and punctuation are ignored, the digits-only "1999"
        // counts as no word, and the apostrophe splits "don't" into 2.
        assertEquals(0, ReadingActivity.countWords(""));
        assertEquals(2, ReadingActivity.countWords("ab cd"));
        assertEquals(1, ReadingActivity.countWords("a"));
        assertEquals(2, ReadingActivity.countWords("\t\tone, two!"));
        assertEquals(0, ReadingActivity.countWords("1999"));
        assertEquals(2, ReadingActivity.countWords("don't"));
    }
}
