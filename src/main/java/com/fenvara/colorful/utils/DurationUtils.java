/*
 * Keeps whole seconds only and splits them into minutes and seconds, so 125500 ms gives "02:05".
 */
package com.fenvara.colorful.utils;

import java.util.Locale;

public class DurationUtils {

    /**
     * Milliseconds as "mm:ss".
     */
    public static String getDurationString(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
