/*
 * Stand-in for the ad-attribution service's event call (behind Utility.sendKochavaEvent). Nothing
 * is sent anywhere: each event's name and value are logged with tag "Kochava".
 */
package com.kochava.tracker;

import android.content.Context;
import android.util.Log;

public class KochavaEvents {

    public static void send(Context context, String name, String value) {
        Log.i("Kochava", "Event " + name + ": " + value);
    }
}
