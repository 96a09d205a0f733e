/*
 * Turns a playback position in seconds into a clock label.
 */
package com.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; 90.5 gives "01:30".
     */
    public static String formatTime(float seconds) {
        // Negatives become 0 and fractions drop; 3725 gives "1:02:05", and Locale.US keeps the
        // digits ASCII.
        int total = (int) Math.max(0, seconds);
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
