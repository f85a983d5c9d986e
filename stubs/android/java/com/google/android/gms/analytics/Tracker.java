/*
 * Stand-in for the analytics SDK's Tracker (com.google.android.gms.analytics). Nothing is sent
 * anywhere: each hit is logged with tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i(GoogleAnalytics.TAG, "Hit for " + trackingId + ": " + params);
    }
}
