/*
 * Checks the splash screen. After its 3 second delay it finishes and opens either the
 * getting-started screen or, with a stored auth token, navigation; it also updates a day counter
 * in the "leo_prefs" preferences and logs analytics events. Destroying it during the delay must
 * start nothing.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evrerio.leoking.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends AppTest {

    private Activity launch() {
        Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // Advances the main looper's clock by 3 seconds so that the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; these are the same preferences in which the app keeps day_count
        // and time.
        return RuntimeEnvironment.getApplication().getSharedPreferences("leo_prefs", 0);
    }

    @Test
    public void withoutTokenOpensGettingStarted() {
        launch();
        assertEquals(GettingStartedActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(logged("GoogleAnalytics", "Lauched"));
        // With no stored count, the first launch leaves day_count at 1.
        assertEquals(1, prefs().getInt("day_count", -1));
    }

    @Test
    public void backDuringDelayOpensNothing() {
        // The activity is paused, stopped and destroyed before the delay runs, as happens on back.
        Robolectric.buildActivity(SpalshActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());
    }

    @Test
    public void withTokenOpensNavigation() {
        PreferencesManager.setValueForKey("auth_token", "abc");
        // A count of 5 and a time of 0 are set before launch; the check below expects the count to
        // be 6 afterwards and a five-day event to be logged.
        prefs().edit().putInt("day_count", 5).putLong("time", 0).commit();
        launch();
        assertEquals(NavigationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(6, prefs().getInt("day_count", -1));
        assertTrue(logged("Kochava", "5 days in app"));
    }
}
