/*
 * Static helpers that turn epoch-millisecond times into display strings, and compare two times by
 * calendar day, in the default locale and time zone.
 */
package app.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the epoch-millisecond times of history entries and results.
 */
public class DateTimeUtils {

    /**
     * The hour of the day, e.g. "14:05".
     */
    public static String formatHour(long time) {
        // SimpleDateFormat keeps mutable state, so each call builds a new one and none is shared
        // between threads.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The date in the user's locale, e.g. "December 15, 2026", for the day headers of the history
     * lists.
     */
    public static String formatDate(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Date and hour, e.g. "15/12/2026 14:05".
     */
    public static String formatTimestamp(long time) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * True when the two times fall on different calendar days.
     */
    public static boolean isDifferentDay(long first, long second) {
        // Both calendars use the default time zone, so two times an hour apart around local
        // midnight count as different days. Comparing the year too keeps the same day of year in
        // different years apart.
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTimeInMillis(first);
        Calendar secondDay = Calendar.getInstance();
        secondDay.setTimeInMillis(second);
        return firstDay.get(Calendar.YEAR) != secondDay.get(Calendar.YEAR)
                || firstDay.get(Calendar.DAY_OF_YEAR) != secondDay.get(Calendar.DAY_OF_YEAR);
    }
}
