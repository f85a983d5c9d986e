/*
 * Reads and writes strings in one private preferences file whose name comes from LeoKingConstants.
 * getValueForKey and setValueForKey reach that file through LeoKingApplication's stored context,
 * so they need Application.onCreate to have run first. clearPreferences uses the context its
 * caller passes in.
 */
package com.evrerio.leoking.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrerio.leoking.LeoKingApplication;

/**
 * Last seek position per video URL, kept in its own preferences file.
 */
public class VideoPreferences {

    private static final String SHARED_PREFERENCES_NAME = LeoKingConstants.PreferenceConstants.LAST_SEEK_POS;


    /**
     * Returns null when the key has never been stored.
     */
    public static String getValueForKey(String key) {

        SharedPreferences prefs = LeoKingApplication.getContxt().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        return prefs.getString(key, null);
    }

    public static void setValueForKey(final String key, final String value) {
        SharedPreferences prefs = LeoKingApplication.getContxt()
                                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    /**
     * Removes every stored position.
     */
    public static void clearPreferences(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
}
