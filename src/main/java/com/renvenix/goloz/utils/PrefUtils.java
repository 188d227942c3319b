/*
 * Stores and reads string values in a private SharedPreferences file named "config"; putStringData
 * writes with commit, so the value is saved before it returns, and getStringData returns defValue
 * when the key is missing.
 */
package com.renvenix.goloz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string values kept in the app's "config" preferences.
 */
public class PrefUtils {

    private static final String NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putStringData(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getStringData(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }
}
