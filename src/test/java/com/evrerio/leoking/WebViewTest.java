/*
 * Checks WebViewActivity: it loads the url passed in its extra, and a confirm link on the start
 * page's host signs the user in. open builds the screen with START; the tests then drive its
 * WebViewClient directly, press its cross, or build it with no url at all.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrerio.leoking.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebViewTest extends AppTest {

    /**
     * Confirm links count only on this host.
     */
    private static final String START = "https://trial.example/start";

    private Activity open() {
        return Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.EXTRA_URL, START)).setup().get();
    }

    @Test
    public void confirmLinkOnStartHostSignsIn() {
        Activity screen = open();
        WebView web = screen.findViewById(R.id.webView1);
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        // The web view is set up not to save passwords.
        assertFalse(web.getSettings().getSavePassword());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String other = "https://other.example/confirm?auth_token=X&email=a%40b.example";
        // A confirm link on another host is taken over and loaded in the same web view, and it
        // stores no token and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        assertNull(PreferencesManager.getValueForKey("auth_token"));
        assertNull(nextStarted());
        // On the start host, the token and the email, decoded from %40 to @, are stored and
        // reported, then navigation opens with the about-me flag and the web screen finishes.
        client.shouldOverrideUrlLoading(web, "https://trial.example/confirm?auth_token=T&email=a%40b.example");
        assertEquals("T", PreferencesManager.getValueForKey("auth_token"));
        assertTrue(logged("KahunaAnalytics", "setUsernameAndEmail: a@b.example, a@b.example"));
        Intent next = nextStarted();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(NavigationActivity.EXTRA_ISABOUTMEFRAGMENT, false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutUrlToastsAndCloses() {
        Activity screen = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // With no url extra the screen shows a toast and closes during setup.
        assertEquals("Could not load Url", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void crossReturnsToGettingStarted() {
        Activity screen = open();
        // The cross returns to getting-started and closes the web screen.
        screen.findViewById(R.id.imageView_cross).performClick();
        assertEquals(GettingStartedActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
