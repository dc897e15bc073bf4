package com.media.music.utils;

import java.util.Locale;

/**
 * Time text and progress for the player views.
 */
public class AppUtils {

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Position as a percentage of the duration, 0 while the duration is unknown.
     */
    public static int getProgressPercent(int position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        return (int) (position * 100L / duration);
    }
}
