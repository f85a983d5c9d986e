/*
 * Checks NavigationActivity's notification list and its slider menu. Each test starts from a fresh
 * activity made in open. content reads the fragment currently in content_frame, so the slider test
 * can follow which screen each menu entry brings up.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NavigationTest extends AppTest {

    private NavigationActivity nav;

    @Before
    public void open() {
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    /**
     * Reads the text of the TextView with the given id inside a row view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsShowDateTimeAndText() {
        ListView list = nav.findViewById(R.id.listViewNotifications);
        // The adapter is set only after the notifications load, so the test waits for it before
        // counting.
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // The expected strings are built from these same millisecond values with the row's
        // patterns in the JVM default zone, so the check does not depend on the zone the tests run
        // in.
        long[] times = {1705305600000L, 1705392000000L};
        String[] texts = {"New videos for this week are out.", "Your monthly reading is ready."};
        for (int i = 0; i < 2; i++) {
            View row = adapter.getView(i, null, list);
            Date date = new Date(times[i]);
            assertEquals(new SimpleDateFormat("EEE. MMM. d, yyyy").format(date), text(row, R.id.dateTextView));
            assertEquals(new SimpleDateFormat("hh:mm aa").format(date), text(row, R.id.timeTextView));
            assertEquals(texts[i], text(row, R.id.descriptionTextView));
        }
    }

    @Test
    public void sliderSwitchesContent() {
        View slider = nav.findViewById(R.id.sliderPanel);
        View menu = nav.findViewById(R.id.textViewMenu);
        assertTrue(content() instanceof FeedFragment);
        // The menu button toggles the slider: the first click shows it and the second hides it.
        menu.performClick();
        assertEquals(View.VISIBLE, slider.getVisibility());
        menu.performClick();
        assertEquals(View.GONE, slider.getVisibility());

        // The entries and screens arrays are matched by index: Settings, then About me, then back
        // to Feed.
        int[] entries = {R.id.textViewSettings, R.id.textViewAboutme, R.id.textViewFeed};
        Class<?>[] screens = {SettingsFragment.class, AboutmeFragment.class, FeedFragment.class};
        for (int i = 0; i < 3; i++) {
            menu.performClick();
            nav.findViewById(entries[i]).performClick();
            assertEquals(View.GONE, slider.getVisibility());
            Class<?> screen = screens[i];
            // The wait also needs the latest dialog to be hidden, so a dialog shown during the
            // switch is gone before the next round opens the menu again.
            waitUntil(() -> screen.isInstance(content()) && !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private Object content() {
        return nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
