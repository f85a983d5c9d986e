/*
 * Checks the settings screen for a member: the category list and its submit, the refer-a-friend
 * and contact-us panels, and logout. open stores a member token, opens navigation, switches to
 * settings and waits until the footer's submit view exists, which each test relies on. After a
 * successful submit, feedIds reads the post ids from the feed list that comes back.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerio.leoking.entity.VideoPost;
import com.evrerio.leoking.networkhandlers.ResponseParser;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.VideoPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    private NavigationActivity nav;

    @Before
    public void open() {
        // The token must be set before the activity is built, so that it loads as a member.
        PreferencesManager.setValueForKey("auth_token", "member-token");
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        nav.findViewById(R.id.textViewSettings).performClick();
        // The settings content appears asynchronously; waiting for the submit footer means the
        // fragment is in place.
        waitUntil(() -> nav.findViewById(R.id.textViewFooterSubmit) != null);
    }

    private String feedIds() {
        // android.R.id.list is the feed fragment's list; when it has no adapter yet the loop does
        // not run, and the result is "".
        Adapter adapter = ((ListView) nav.findViewById(android.R.id.list)).getAdapter();
        String ids = "";
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows that are not VideoPost, such as headers or footers, are skipped; each id is
            // followed by a space, which gives the trailing space in "2 4 10 ".
            if (adapter.getItem(i) instanceof VideoPost) ids += ((VideoPost) adapter.getItem(i)).getPost_id() + " ";
        }
        return ids;
    }

    @Test
    public void submitSubscribesAndReturnsToFeed() {
        ExpandableListView list = nav.findViewById(R.id.categoryExpandableListView);
        ExpandableListAdapter categories = list.getExpandableListAdapter();
        String names = "";
        for (int i = 0; i < categories.getGroupCount(); i++) {
            // Each group view is inflated fresh from the adapter to read its title, without
            // needing the list to be laid out.
            names += ((TextView) categories.getGroupView(i, false, null, list).findViewById(R.id.textViewtitle)).getText() + ",";
        }
        assertEquals("Daily Horoscope,Career,Love,", names);
        View submit = nav.findViewById(R.id.textViewFooterSubmit);
        // Submitting with nothing selected shows an alert with the select-a-category message
        // instead of saving.
        submit.performClick();
        assertEquals(nav.getString(R.string.please_select_atleast_one_category_to_show_the_videos_),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // While all groups are collapsed, flat position 1 is the second group, Career; the click
        // goes through the list's own item-click handling.
        list.performItemClick(null, 1, 1);
        // A fresh child view of group 2, Love, is built and its click listener is run directly.
        categories.getChildView(2, 0, false, null, list).performClick();
        submit.performClick();
        // A successful submit swaps content_frame back to FeedFragment, and a toast confirms the
        // update.
        waitUntil(() -> nav.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FeedFragment);
        assertEquals("Updated successfully.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> feedIds().equals("2 4 10 "));
    }

    @Test
    public void singleCategoryIsListed() {
        SettingsFragment settings = (SettingsFragment) nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // onSuccess is called directly with a parsed one-category response and request code 105,
        // so the list is rebuilt from it without a network call.
        settings.onSuccess(new ResponseParser().parseCategoryResponse(
                "[{\"id\":1,\"name\":\"Love\",\"has_child\":0,\"subcategories\":[]}]"), 105);
        assertEquals(1, ((ExpandableListView) nav.findViewById(R.id.categoryExpandableListView)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void referContactAndLogout() {
        nav.findViewById(R.id.PnlRefereFriend).performClick();
        // Without an app that can send messages, referring a friend only shows a toast.
        assertEquals(nav.getString(R.string.please_enable_the_message_application), ShadowToast.getTextOfLatestToast());

        nav.findViewById(R.id.PnlContactUs).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The contact action starts a chooser that wraps a SENDTO intent whose data is a mailto
        // address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getScheme() + ":" + mail.getData().getSchemeSpecificPart());
        // With no active network, the same click starts nothing and shows the no-connection toast
        // instead.
        shadowOf((ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        nav.findViewById(R.id.PnlContactUs).performClick();
        assertNull(nextStarted());
        assertEquals(nav.getString(R.string.it_seems_that_you_have_not_connected_to_the_intenet_please_connect_and_try_again_later_),
                ShadowToast.getTextOfLatestToast());

        // A saved video entry is planted so the check below shows that logout also clears the
        // video preferences.
        VideoPreferences.setValueForKey("video", "1500");
        nav.findViewById(R.id.textViewFooterLogout).performClick();
        // Logout removes the auth token and the video entry, opens getting-started and finishes
        // navigation.
        assertNull(PreferencesManager.getValueForKey("auth_token"));
        assertNull(VideoPreferences.getValueForKey("video"));
        assertEquals(GettingStartedActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(nav.isFinishing());
    }
}
