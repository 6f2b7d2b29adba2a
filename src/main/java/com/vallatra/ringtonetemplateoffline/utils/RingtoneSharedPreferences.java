/*
 * Wraps a private preference file named favorites, keyed by each ringtone's file name.
 */
package com.vallatra.ringtonetemplateoffline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Favourite marks, one boolean per ringtone file name.
 */
public class RingtoneSharedPreferences {
    private final SharedPreferences preferences;

    public RingtoneSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes in the background, and the new value can be read at once in this process.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A file name that was never marked reads as not favourite.
        return preferences.getBoolean(key, false);
    }
}
