/*
 * Reads and writes strings in one private preferences file, opened again on every call through
 * getPreferences. A key that is absent returns defaultValue.
 */
package com.bellebex.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's private preferences file.
 */
public class SharedPreferenceUtil {
    private static final String PREFERENCES_NAME = "bellebex_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setStringForKey(Context context, String key, String value) {
        // apply returns before the value reaches disk, but a later getStringForKey in the same
        // process already sees it.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
