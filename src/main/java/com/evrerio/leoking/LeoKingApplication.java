package com.evrerio.leoking;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application class named in the manifest. Keeps the application context for code that has no
 * context of its own, and hands out one analytics tracker per TrackerName.
 */
public class LeoKingApplication extends Application {

    /**
     * Placeholder tracking id handed to the analytics service.
     */
    private static final String TRACKING_ID = "UA-00000000-1";

    private static Context context;

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public enum TrackerName {
        APP_TRACKER
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContxt() {
        return context;
    }

    /**
     * The first call for a name creates its tracker; later calls return the same one.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
        }
        return mTrackers.get(trackerId);
    }
}
