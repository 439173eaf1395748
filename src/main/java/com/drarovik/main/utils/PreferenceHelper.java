/*
 * Wraps one SharedPreferences file as an app-wide singleton for string and long values.
 */
package com.drarovik.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置，存放在一个SharedPreferences文件里
 */
public class PreferenceHelper {
    static final String FILE_NAME = "com.drarovik.main.tjwx";
    private static PreferenceHelper instance;
    /**
     * Always the application context, so the singleton does not hold an activity.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** One per application, like DbHelperBase's database helper. */
    public static synchronized PreferenceHelper getInstance(Context context) {
        // The instance is rebuilt only if the application context object changes; any context
        // passed in is converted to the application context first.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    /** "" when absent */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }
}
