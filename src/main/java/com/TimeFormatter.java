package com;

import java.util.Locale;

public class TimeFormatter {

    /**
     * A length in milliseconds as M:SS, or H:MM:SS from one hour on, e.g. 65000 gives "1:05".
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
