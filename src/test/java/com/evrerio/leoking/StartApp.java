package com.evrerio.leoking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start: plays the host's part. Launches the manifest's launcher against the stub backend, lets
 * its 3 s pass, opens the screen it asks for and prints that screen's texts.
 * Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        System.out.println("Started " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted();
        Class<? extends Activity> kind = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(kind, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Opened " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
