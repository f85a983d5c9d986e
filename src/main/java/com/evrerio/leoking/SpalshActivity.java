/*
 * Shows a splash layout for three seconds, then opens GettingStartedActivity when no auth token is
 * stored and NavigationActivity otherwise, closing itself. Analytics sessions start in onStart and
 * stop in onStop. onCreate also starts crash reporting and sends a launch event.
 */
package com.evrerio.leoking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.utils.PreferencesManager;

public class SpalshActivity extends Activity {

     @Override
    protected void onStart() {
        super.onStart();
        KahunaAnalytics.start();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KahunaAnalytics.stop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferencesManager.fireKochavaEventLate5days();
        Crashlytics.start(this);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_spalsh);
        Tracker t = ((LeoKingApplication) getApplication()).getTracker(LeoKingApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory("Lauched").setAction("Applicaiton launched").build());

        handler = new Handler();
        // The 3000 ms delay is the splash duration; onDestroy cancels this same runnable instance.
        handler.postDelayed(runnable, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back or a rotation destroys this screen; the pending route must not open a screen then.
        handler.removeCallbacks(runnable);
    }

    /**
     * Shared by onCreate, which posts the route, and onDestroy, which removes it.
     */
    private Handler handler;

    // Opens the onboarding screen for logged-out users, the main screen otherwise
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (PreferencesManager.getValueForKey("auth_token") == null)
                startActivity(new Intent(SpalshActivity.this, GettingStartedActivity.class));
            else startActivity(new Intent(SpalshActivity.this, NavigationActivity.class));
            // Finishing removes the splash, so back from the next screen does not return here.
            finish();
        }
    };
}
