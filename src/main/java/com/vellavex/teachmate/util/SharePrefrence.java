/*
 * Reads and writes String and int values in a single private preference file, which is fetched
 * through the application context on every call. No instance or editor is kept between calls.
 */
package com.vellavex.teachmate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellavex.teachmate.app.AppApplication;

/**
 * The app's SharedPreferences, reached through the application context.
 */
public class SharePrefrence {

    private static final String FILE_NAME = "teachmate";

    private static SharedPreferences getPreferences() {
        return AppApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, without
        // reporting whether the write succeeded.
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
