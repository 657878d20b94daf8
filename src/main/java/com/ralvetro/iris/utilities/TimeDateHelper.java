package com.ralvetro.iris.utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All timestamps are Unix seconds. Day and month boundaries use the device's default time zone.
 */
public class TimeDateHelper {

    public static long getCurrentUnixTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getStartOfTodayInUnix() {
        // Get calendar instance
        Calendar calendar = Calendar.getInstance();

        // Set time of calendar to start of today
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Return calendar time in unix timestamp
        return calendar.getTimeInMillis() / 1000;
    }

    public static long getEndOfTodayInUnix() {
        // 86399 rather than 86400, so the value is the last second of today and works as an
        // inclusive endAt bound.
        final int DAY_IN_SECONDS = 86399;

        return getStartOfTodayInUnix() + DAY_IN_SECONDS;
    }

    /**
     * Returns the start of today minus (numberOfDays − 1) days: 1 gives the start of today, 2 the
     * start of yesterday.
     */
    public static long getBeginningOfDayFromNumberOfDaysAgo(int numberOfDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartOfTodayInUnix() * 1000);

        // Return beginning of day for number of days ago, in calendar days so a 23- or 25-hour
        // day in between still lands on midnight
        calendar.add(Calendar.DAY_OF_MONTH, -(numberOfDays - 1));
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Returns the start of the month (numberOfMonths − 1) months before this one: 1 gives the
     * start of this month, 12 the start of the first month of a twelve-month chart.
     */
    public static long getBeginningOfMonthFromNumberOfMonthsAgo(int numberOfMonths) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartOfTodayInUnix() * 1000);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -(numberOfMonths - 1));

        return calendar.getTimeInMillis() / 1000;
    }

    public static DateFormat getMonthDayYearFormat() {
        // Locale.US keeps month abbreviations the same on every device, since these strings become
        // database keys. A new formatter is built per call because SimpleDateFormat instances are
        // not thread-safe.
        final DateFormat monthDayYearFormat = new SimpleDateFormat(
                "MMM d yyyy", Locale.US);
        monthDayYearFormat.setTimeZone(TimeZone.getDefault());

        return monthDayYearFormat;
    }

    public static DateFormat getMonthYearFormat() {
        final DateFormat monthYearFormat = new SimpleDateFormat(
                "MMM yyyy", Locale.US);
        monthYearFormat.setTimeZone(TimeZone.getDefault());

        return monthYearFormat;
    }

    public static DateFormat getMonthDayFormat() {
        final DateFormat monthDayFormat = new SimpleDateFormat(
                "MMM d", Locale.US);
        monthDayFormat.setTimeZone(TimeZone.getDefault());

        return monthDayFormat;
    }

    public static DateFormat getMonthYearChartLabelFormat() {
        final DateFormat monthYearChartLabelFormat = new SimpleDateFormat(
                "MMM ''yy", Locale.US);
        monthYearChartLabelFormat.setTimeZone(TimeZone.getDefault());

        return monthYearChartLabelFormat;
    }

    /**
     * Compares formatted strings, so the result depends on the device time zone at call time.
     */
    public static boolean isSameDay(long unixTime1, long unixTime2) {
        final DateFormat monthDayYearFormat = TimeDateHelper.getMonthDayYearFormat();

        return monthDayYearFormat.format(new Date(unixTime1 * 1000))
                .equals(monthDayYearFormat.format(new Date(unixTime2 * 1000)));
    }

    public static boolean isSameMonth(long unixTime1, long unixTime2) {
        final DateFormat monthYearFormat = TimeDateHelper.getMonthYearFormat();

        return monthYearFormat.format(new Date(unixTime1 * 1000))
                .equals(monthYearFormat.format(new Date(unixTime2 * 1000)));
    }
}
