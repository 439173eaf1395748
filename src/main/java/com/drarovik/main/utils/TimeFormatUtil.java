/*
 * Formats a count of seconds as a clock-style duration.
 */
package com.drarovik.main.utils;

import java.util.Locale;

/**
 * 时长格式化
 */
public class TimeFormatUtil {

    /** 秒数转为 "05:30" 或 "1:02:03" */
    public static String formatDuration(long seconds) {
        // Example 3723: h = 1, m = 123 / 60 = 2, s = 3, giving "1:02:03"; 330 gives h = 0, so the
        // result is "05:30".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
