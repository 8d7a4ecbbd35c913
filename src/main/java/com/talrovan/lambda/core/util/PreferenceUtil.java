/*
 * Thin static wrappers over the app's default SharedPreferences; each call looks the preferences
 * up again from the given context.
 */
package com.talrovan.lambda.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用SharedPreferences的读写
 */
public class PreferenceUtil {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes before returning; its success flag is dropped.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void clearKey(Context context, String key) {
        // After this, getString returns the given default for the key.
        getPreferences(context).edit().remove(key).commit();
    }
}
