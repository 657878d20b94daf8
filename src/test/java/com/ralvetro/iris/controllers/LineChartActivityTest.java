/*
 * Checks LineChartActivity's reading charts against records written directly into the database
 * under the signed-in user's uid. Each test saves records under the readingDays or readingMonths
 * route, builds the activity, and reads the chart's labels and entries back as text. The week and
 * month views have one label per day and the year view one per month, and the tests expect the
 * last label to be today or the current month. The filter buttons mark the active view by painting
 * their background Blue, which highlighted() checks.
 */
package com.ralvetro.iris.controllers;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvetro.iris.R;
import com.ralvetro.iris.utilities.TimeDateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ralvetro.iris.TestHelpers.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LineChartActivityTest {

    private String uid;

    @Before
    public void setUp() {
        // A fresh name per test gives a fresh uid, so records saved by another test never show in
        // this chart.
        uid = signIn("charted" + System.nanoTime());
    }

    /**
     * updatedAt is in Unix seconds, matching TimeDateHelper's timestamps; averageWpm is stored as
     * an int, and the chart reads it back as a float.
     */
    private void save(String route, String key, long updatedAt, int averageWpm) {
        Map<String, Object> record = new HashMap<>();
        record.put("averageWpm", averageWpm);
        record.put("updatedAt", updatedAt);
        put("/" + route + "/" + uid + "/" + key, record);
    }

    private static LineChart chart(LineChartActivity activity) {
        return (LineChart) activity.findViewById(R.id.chartView);
    }

    /**
     * Renders the first data set as space-separated xIndex=value pairs, for example 0=150 6=250.
     * The int cast truncates each value, and an empty set gives an empty string.
     */
    private static String entries(LineChart chart) {
        StringBuilder text = new StringBuilder();
        for (Entry entry : chart.getData().getDataSetByIndex(0).getYVals()) {
            text.append(entry.getXIndex()).append('=').append((int) entry.getVal()).append(' ');
        }
        return text.toString().trim();
    }

    private static boolean highlighted(LineChartActivity activity, int button) {
        // The background must be a GradientDrawable; a button counts as active when its fill
        // colour equals R.color.Blue.
        int color = ((GradientDrawable) activity.findViewById(button).getBackground()).getColor().getDefaultColor();
        return color == ContextCompat.getColor(activity, R.color.Blue);
    }

    @Test
    public void weekAndMonthChartsPlotEachSavedDayAtItsLabel() {
        // The start of today minus six days, plus one minute, falls on the first day of the
        // seven-day window, so this record plots at x index 0 and today's record at 6.
        save("readingDays", "first", TimeDateHelper.getStartOfTodayInUnix() - 6 * 86400 + 60, 150);
        save("readingDays", "today", TimeDateHelper.getCurrentUnixTimestamp(), 250);
        LineChartActivity activity = Robolectric.buildActivity(LineChartActivity.class).setup().get();
        LineChart chart = chart(activity);
        List<String> labels = chart.getData().getXVals();
        assertEquals(7, labels.size());
        assertEquals(TimeDateHelper.getMonthDayFormat().format(new Date()), labels.get(6));
        assertEquals("0=150 6=250", entries(chart));
        assertTrue(highlighted(activity, R.id.weekFilterButton));
        assertFalse(highlighted(activity, R.id.monthFilterButton));

        // Highlighting x index 6 of data set 0 refreshes the marker, which rounds 250.0 and shows
        // 250 WPM.
        chart.highlightValue(6, 0);
        assertEquals("250 WPM", ((TextView) chart.getMarkerView().findViewById(R.id.markerTextView)).getText().toString());

        activity.findViewById(R.id.monthFilterButton).performClick();
        // The month load finishes on the main looper, so the looper must be idled before the chart
        // is read.
        idle();
        assertEquals(30, chart.getData().getXVals().size());
        // With 30 labels, today is at index 29 and the record from six days earlier is at 29 - 6 =
        // 23.
        assertEquals("23=150 29=250", entries(chart));
        assertTrue(highlighted(activity, R.id.monthFilterButton));
    }

    @Test
    public void yearChartTappedDuringAMonthLoadPlotsThisMonthAfterAYearOldRecord() {
        Calendar yearAgo = Calendar.getInstance();
        // Moves to noon on the last day of the month twelve months back, which falls just before
        // the twelve-month window.
        yearAgo.add(Calendar.MONTH, -12);
        yearAgo.set(Calendar.DAY_OF_MONTH, yearAgo.getActualMaximum(Calendar.DAY_OF_MONTH));
        yearAgo.set(Calendar.HOUR_OF_DAY, 12);
        save("readingMonths", "old", yearAgo.getTimeInMillis() / 1000, 111);
        save("readingMonths", "now", TimeDateHelper.getCurrentUnixTimestamp(), 222);
        // A day record is saved as well, so a month-view result that arrives late would leave a
        // visible 250 in the chart.
        save("readingDays", "today", TimeDateHelper.getCurrentUnixTimestamp(), 250);
        LineChartActivity activity = Robolectric.buildActivity(LineChartActivity.class).setup().get();
        activity.findViewById(R.id.monthFilterButton).performClick();
        // Tapping year before idling leaves the month load unfinished; after idling, the chart
        // must show only the year data.
        activity.findViewById(R.id.yearFilterButton).performClick();
        idle();
        LineData data = chart(activity).getData();
        assertEquals(12, data.getXVals().size());
        assertEquals(TimeDateHelper.getMonthYearChartLabelFormat().format(new Date()), data.getXVals().get(11));
        // Only the current month's 222 is plotted, at index 11; the year-old 111 has no label in
        // the window.
        assertEquals("11=222", entries(chart(activity)));
    }

    @Test
    public void offlineShowsLoadFailureAndOkShowsAnEmptyChart() {
        // With no active network, the activity shows the failure dialog instead of loading.
        goOffline();
        LineChartActivity activity = Robolectric.buildActivity(LineChartActivity.class).setup().get();
        AlertDialog dialog = dialog();
        assertEquals("Failed To Load Stats", title(dialog));
        assertEquals("Please check your network connection and try again.", message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // After OK the chart has an empty data set, the stats layout is visible and the spinner is
        // hidden.
        assertEquals("", entries(chart(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainStatsLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.spinner).getVisibility());
    }
}
