/*
 * Reads the app's version name and writes booleans into the same preferences file that
 * PreferenceHelper uses.
 */
package com.drarovik.main.utils;

import android.content.Context;

/**
 * 版本信息
 */
public class AppVersionUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.error("获取版本号异常:" + e.getMessage(), e);
            // Any lookup failure yields "" rather than null.
            return "";
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Reuses PreferenceHelper's package-private file name, so these values share one file with
        // it; apply writes to disk asynchronously.
        context.getSharedPreferences(PreferenceHelper.FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
