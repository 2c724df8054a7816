/*
 * Reads and writes string and boolean values in one private SharedPreferences file reached through
 * the application context. Every call goes through prefs(), which also hands the context to Utils
 * so that its connection check has one.
 */
package com.alnovel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved values (signed-in user, flags) in one SharedPreferences file. */
public class PrefData {

    private static final String PREF_NAME = "alnovel_prefs";

    private static SharedPreferences prefs(Context context) {
        Utils.keepContext(context);
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringPrefs(Context context, String key, String value) {
        // apply() writes to disk in the background. A read right after it sees the new value in
        // memory, though the disk write may still be pending.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringPrefs(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setBooleanPrefs(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPrefs(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void clearWholePreference(Context context) {
        prefs(context).edit().clear().apply();
    }
}
