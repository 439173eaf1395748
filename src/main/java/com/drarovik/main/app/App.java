/*
 * Keeps the running Application in a static field so that code without a Context can reach it, and
 * stores the logged-in user's details in preferences under fixed keys. saveUserInfo writes them
 * all at once, and each getter reads back one key through PreferenceHelper, so every getter
 * reflects the last save. The network checks ask ConnectivityManager for the active network each
 * time they are called.
 */
package com.drarovik.main.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarovik.main.utils.PreferenceHelper;

/**
 * 应用程序入口，保存登录用户的信息
 */
public class App extends Application {
    private static final String KEY_AGENCY_ID = "com.drarovik.main.tjwxagencyid";
    private static final String KEY_USER_ID = "com.drarovik.main.tjwxuid";
    private static final String KEY_USER_NAME = "com.drarovik.main.tjwxusername";
    private static final String KEY_PASSWORD = "com.drarovik.main.tjwxpassword";
    private static final String KEY_USER_PIC = "com.drarovik.main.tjwxuserpic";
    private static final String KEY_NICK_NAME = "com.drarovik.main.tjwxnickname";
    private static final String KEY_TOKEN = "com.drarovik.main.tjwxtoken";
    /** The exam id: TheTestTypeAdapter stores the picked type's id under this key. */
    public static final String KEY_EXAM_ID = "com.drarovik.main.tjwxexamid";

    public static boolean showLogo = false;
    public static boolean isDebug = false;

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set only here, so getContext returns null until the Application has been
        // created, and the static user methods depend on it too.
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        // isAvailable only says a network could be used; isNetworkConnected below also needs it to
        // be connected.
        return info != null && info.isAvailable();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both give null, which both
        // checks read as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static void saveUserInfo(String agencyId, String randUserId, String username, String password,
                                    String userpic, String nickName) {
        PreferenceHelper helper = PreferenceHelper.getInstance(instance);
        helper.putString(KEY_AGENCY_ID, agencyId);
        helper.putString(KEY_USER_ID, randUserId);
        helper.putString(KEY_USER_NAME, username);
        helper.putString(KEY_PASSWORD, password);
        helper.putString(KEY_USER_PIC, userpic);
        helper.putString(KEY_NICK_NAME, nickName);
    }

    private static String get(String key) {
        return PreferenceHelper.getInstance(instance).getString(key);
    }

    public static String getUserId() {
        return get(KEY_USER_ID);
    }

    /**
     * Same value as getUserId, the randUserId passed to saveUserInfo.
     */
    public static String getUid() {
        return getUserId();
    }

    /** The login answers no token; "" unless one was stored. */
    public static String getToken() {
        return get(KEY_TOKEN);
    }

    public static String getUserName() {
        return get(KEY_USER_NAME);
    }

    public static String getNickName() {
        return get(KEY_NICK_NAME);
    }

    public static String getHeadPicUrl() {
        return get(KEY_USER_PIC);
    }

    public static String getExamId() {
        return get(KEY_EXAM_ID);
    }
}
