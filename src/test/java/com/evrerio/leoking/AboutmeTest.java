/*
 * Robolectric tests of the about-me screen against the stub backend. Before each test a token is
 * stored and NavigationActivity is opened on the about-me section. Each test taps panels to open
 * pickers, taps list items or sets date and time, saves, and reopens the screen to check what is
 * shown.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerio.leoking.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AboutmeTest extends AppTest {

    private NavigationActivity nav;

    @Before
    public void open() {
        // Stored before any activity is built, so it is in place when the screen starts its
        // requests.
        PreferencesManager.setValueForKey("auth_token", "member-token");
        aboutMe();
    }

    private void aboutMe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra(NavigationActivity.EXTRA_ISABOUTMEFRAGMENT, true);
        nav = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        // Relies on the screen showing a dialog while it loads. If there were none,
        // getLatestDialog would return null and this would throw.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private String text(int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    private Fragment content() {
        return nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Dialog open(int panel) {
        nav.findViewById(panel).performClick();
        // This is the dialog the tap opened only if the tap opened one. Otherwise it is whichever
        // dialog was shown before.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps item index of the panel's list and returns how many items it listed. */
    private int pick(int panel, int index) {
        ListView list = open(panel).findViewById(R.id.listViewDialogItems);
        // No row view is passed; the index serves as both position and id.
        list.performItemClick(null, index, index);
        return list.getCount();
    }

    private void setTime(int hour, int minute) {
        TimePickerDialog time = (TimePickerDialog) open(R.id.pnlBirthtime);
        time.updateTime(hour, minute);
        // Pressing the positive button directly hands the set time to the dialog's listener, as an
        // OK tap would.
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void withoutDetailsLaterOpensFeed() {
        assertEquals("Later", text(R.id.saveButton));
        nav.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> content() instanceof FeedFragment);
    }

    @Test
    public void picksAreSavedAndShownAgain() {
        // With no region chosen yet, the zone panel opens nothing. The latest dialog is then the
        // finished loading dialog, which is not showing.
        assertFalse(open(R.id.pnlBirthzone).isShowing());
        // Two regions are listed. Picking the first changes the button from "Later" to "Save".
        assertEquals(2, pick(R.id.pnlBirthregion, 0));
        assertEquals("Save", text(R.id.saveButton));
        assertEquals(2, pick(R.id.pnlBirthzone, 1));
        assertEquals("North West", text(R.id.textViewzone));
        // Picking another region resets the zone to "Choose", and the second region offers one
        // zone.
        pick(R.id.pnlBirthregion, 1);
        assertEquals("Choose", text(R.id.textViewzone));
        assertEquals(1, pick(R.id.pnlBirthzone, 0));
        // Four signs are listed; index 2 is the one shown later as "Gemini".
        assertEquals(4, pick(R.id.pnlPartnersign, 2));
        DatePickerDialog date = (DatePickerDialog) open(R.id.pnlBirthdate);
        // The month argument is zero-based: (1990, 2, 2) is 2 March, shown below as "3/2/1990 "
        // with a trailing space.
        date.updateDate(1990, 2, 2);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        setTime(9, 5);
        assertEquals("9:05 am", text(R.id.textViewtime));
        // 13:05 should come back as "1:05 pm" after the reopen.
        setTime(13, 5);
        nav.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> content() instanceof FeedFragment);

        // A fresh activity must show the saved values, so they cannot just be held in the old
        // screen's fields.
        aboutMe();
        assertEquals("3/2/1990 ", text(R.id.textViewDate));
        assertEquals("1:05 pm", text(R.id.textViewtime));
        assertEquals("South", text(R.id.textViewregion));
        assertEquals("South Coast", text(R.id.textViewzone));
        assertEquals("Gemini", text(R.id.textViewsign));
        assertTrue(content() instanceof AboutmeFragment);
        assertEquals("Save", text(R.id.saveButton));
    }

    @Test
    public void failedLoadLeavesListsEmpty() {
        // The first screen loaded while the backend was up. This second screen loads with it
        // stopped, so both lists must stay empty, and the loading dialog must still close for
        // aboutMe's wait to end.
        backend.stop();
        aboutMe();
        assertEquals(0, ((ListView) open(R.id.pnlBirthregion).findViewById(R.id.listViewDialogItems)).getCount());
        assertEquals(0, ((ListView) open(R.id.pnlPartnersign).findViewById(R.id.listViewDialogItems)).getCount());
    }
}
