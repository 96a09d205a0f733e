/*
 * Maps a date's distance from the device's current date to a span index, and the index to a
 * localized label.
 */
package com.utils;

import android.content.Context;

import com.R;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Sorts a "yyyy-MM-dd" date into the history list's spans: 0 today, 1 yesterday, 2 the previous 7
 * days, 3 the previous 30 days, 4 earlier.
 */
public class TimeSpanUtil {

    /**
     * The order must match the indices getCustomTimeSpanId returns.
     */
    private static final int[] SPAN_NAMES = {R.string.slide_today, R.string.slide_yesterday, R.string.slide_week,
            R.string.slide_month, R.string.slide_earlier};

    public static String getCustomTimeSpan(Context context, String date) {
        return context.getString(SPAN_NAMES[getCustomTimeSpanId(date)]);
    }

    public static int getCustomTimeSpanId(String date) {
        // Five days back gives 5 and span 2, eight gives span 3, future dates count as today; text
        // not in yyyy-MM-dd form makes parse throw.
        long days = ChronoUnit.DAYS.between(LocalDate.parse(date), LocalDate.now());
        if (days <= 0) {
            return 0;
        } else if (days == 1) {
            return 1;
        } else if (days <= 7) {
            return 2;
        } else if (days <= 30) {
            return 3;
        }
        return 4;
    }
}
