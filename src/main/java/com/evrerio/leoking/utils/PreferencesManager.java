/*
 * Wraps one private SharedPreferences file, leo_prefs, to store strings and booleans and to keep
 * two usage counters that send events through Utility.sendKochavaEvent. Some methods open the file
 * through LeoKingApplication.getContxt() and others through a Context the caller passes in. Every
 * method names the same file in MODE_PRIVATE, so all of them read and write the same data. Writes
 * use commit(), which saves synchronously before returning. clearPreferences removes every key,
 * including day_count, time, page_count and kochava_fired, which restarts both event sequences.
 */
package com.evrerio.leoking.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrerio.leoking.LeoKingApplication;

public class PreferencesManager {

    private static final String SHARED_PREFERENCES_NAME = "leo_prefs";


    public static String getValueForKey(String key) {

        SharedPreferences prefs = LeoKingApplication.getContxt().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        // Returns null when the key was never stored or has been cleared.
        return prefs.getString(key, null);
    }

    public static void setValueForKey(final String key, final String value) {
        SharedPreferences prefs = LeoKingApplication.getContxt()
                                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void clearPreferences(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }


    public static boolean getBooleanValueForKey(Context c, String key) {

        SharedPreferences prefs = c.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        // Returns false when the key is absent.
        return prefs.getBoolean(key, false);
    }

    public static void setValueForKey(final Context c, final String key, final boolean value) {
        SharedPreferences prefs = c.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void fireKochavaEventLate5days() {
        SharedPreferences prefs = LeoKingApplication.getContxt().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // A value of -1 means the counter was never written. With time also at -1, the check below
        // passes on the first call, and the count starts at 1.
        int prev_day_count = prefs.getInt("day_count", -1);
        long prev_day_time = prefs.getLong("time", -1);
        // Count at most one day per 24 hours since the last recorded time
        if (System.currentTimeMillis() > prev_day_time+(1000*60*60*24)) {
            editor.putLong("time", System.currentTimeMillis());
            editor.putInt("day_count", prev_day_count == -1?1:prev_day_count+1 );
            editor.commit();
            // The test uses the count read before the increment, so the event fires on the call
            // that records day 6. Calls store 1 through 5, and the next one made more than 24
            // hours later reads 5 and stores 6. Later calls keep counting but never read 5 again.
            if (prev_day_count == 5) {
                Utility.sendKochavaEvent(LeoKingApplication.getContxt(), "5 days in app", "5 days in app");
            }
        }
    }

    public static void fireKochavaEvent() {
        SharedPreferences prefs = LeoKingApplication.getContxt().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // This flag is set only after the 20-screen event, so every later call returns here and
        // leaves page_count unchanged.
        boolean kochava_fired = prefs.getBoolean("kochava_fired", false);
        if (kochava_fired) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        int prev_page_count = prefs.getInt("page_count", -1);
        editor.putInt("page_count", prev_page_count == -1?1:prev_page_count+1 );
        editor.commit();

        // This is the same read-before-increment pattern: the sixth call reads 5 and sends the
        // 5-screen event, and the twenty-first call reads 20.
        if (prev_page_count == 5) {
            Utility.sendKochavaEvent(LeoKingApplication.getContxt(), "5 screen views", "5 screen views");
        }

        if (prev_page_count == 20) {
            // The editor is reused after its first commit, so this adds the flag in a second
            // commit on top of the saved count.
            editor.putBoolean("kochava_fired", true);
            editor.commit();
            Utility.sendKochavaEvent(LeoKingApplication.getContxt(), "20 screen views", "20 screen views");
        }

    }

}
