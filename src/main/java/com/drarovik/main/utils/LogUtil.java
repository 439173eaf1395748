/*
 * Sends messages to android.util.Log under one tag, with short alias methods that forward to the
 * full ones.
 */
package com.drarovik.main.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "tjwx";

    public static void debug(String msg) {
        // The concatenation with "" turns a null message into "null", so Log never receives null.
        Log.d(TAG, "" + msg);
    }

    public static void debug(String msg, Throwable t) {
        Log.d(TAG, "" + msg, t);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void log(String msg, Throwable t) {
        Log.i(TAG, "" + msg, t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, "" + msg, t);
    }

    public static void e(String msg, Throwable t) {
        error(msg, t);
    }
}
