/*
 * Static helpers over a private preference file named settings, which holds the consent flags
 * under the three key constants.
 */
package com.vallatra.ringtonetemplateoffline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: whether the consent was asked, whether it applies to this user, and whether
 * ads may be personalized.
 */
public class SharedPreff {
    public static final String CONCENT_SHOWED = "concent_showed";
    public static final String CONCENT_AVAILABLE = "concent_available";
    public static final String IS_PEROSNOLIZED = "is_perosnolized";

    /**
     * Returns defaultValue when the key has never been written.
     */
    public static boolean getPreferenceBoolean(String key, boolean defaultValue, Context context) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setPreferenceBoolean(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Looks the file up by name on every call, so any context of the app reads the same values.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
