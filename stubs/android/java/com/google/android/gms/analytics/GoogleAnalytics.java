/*
 * Stand-in for the analytics SDK's GoogleAnalytics (com.google.android.gms.analytics). Nothing is
 * sent anywhere: activity start/stop is logged with tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** One instance per process. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "Activity start: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "Activity stop: " + activity.getClass().getName());
    }

    /** Makes a tracker whose hits are logged under the given tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
