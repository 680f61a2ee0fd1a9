/*
 * Wraps one SharedPreferences file, named after the package and private to the app, in static
 * getters and committers. init must run before any other call: every method reads the static field
 * it sets, and until then they throw a NullPointerException.
 */
package com.ixdetro.ring.fuc_util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file; init once from the Application, then read and commit by key.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is taken, so the static field holds no Activity passed in.
        preferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static void commitString(String key, String value) {
        // commit writes to disk on the calling thread, and each call opens its own editor, so
        // writes are not batched.
        preferences.edit().putString(key, value).commit();
    }

    public static void commitBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public static void commitInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public static void commitLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }
}
