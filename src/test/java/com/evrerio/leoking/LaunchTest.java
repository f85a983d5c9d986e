package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrerio.leoking.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends AppTest {

    private Activity launch() {
        Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void withoutTokenOpensGettingStarted() {
        launch();
        assertEquals(GettingStartedActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withTokenOpensNavigation() {
        PreferencesManager.setValueForKey("auth_token", "abc");
        launch();
        assertEquals(NavigationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
