/*
 * Checks the video feed shown by NavigationActivity, once without a stored auth token and once
 * with one, and checks how post ids are ordered when a response is parsed. open builds the
 * activity, keeps its inner ListView in list, and waits until shown, which reads the ids from the
 * adapter, matches an expected string. tapRow and the tests then click rows through that same
 * list, so open must run before either.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evrerio.leoking.adapters.VideoPostAdapter;
import com.evrerio.leoking.entity.VideoPost;
import com.evrerio.leoking.networkhandlers.ResponseParser;
import com.evrerio.leoking.utils.PreferencesManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class FeedTest extends AppTest {

    /**
     * Inner list of the pull-to-refresh view; open sets it, and shown and tapRow read it.
     */
    private ListView list;

    /**
     * List.toString renders the ids as "[1, 2, 10]", the form every expected string here uses.
     */
    private static String ids(List<VideoPost> posts) {
        List<String> ids = new ArrayList<>();
        for (VideoPost p : posts) ids.add(p.getPost_id());
        return ids.toString();
    }

    private String shown() {
        // The list wraps the post adapter in a HeaderViewListAdapter because it carries header and
        // footer views, so the posts are read from the wrapped adapter.
        return ids(((VideoPostAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
                .getArrayListPosts());
    }

    /**
     * Returns the controller rather than the activity so that a test can drive the lifecycle
     * afterwards, as the pause and resume in memberFeedReloadsOnResume do.
     */
    private ActivityController<NavigationActivity> open(String expected) {
        ActivityController<NavigationActivity> c = Robolectric.buildActivity(NavigationActivity.class).setup();
        list = ((PullToRefreshListView) c.get().findViewById(R.id.listView_videos)).getRefreshableView();
        waitUntil(() -> shown().equals(expected));
        return c;
    }

    private void tapRow(int row) {
        // Adapter positions count the header views first, so row 0 is the first post; the same
        // value is passed as position and id.
        int pos = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    @Test
    public void trialFeedOpensPostsSubscribeAndClosesSlider() {
        NavigationActivity nav = open("[1, 2, 10]").get();
        // The last adapter position is the footer view that holds the subscribe button.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // Row 2 is the third post, id 10, which is checked by its title in the DATA_POST JSON.
        tapRow(2);
        Intent detail = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Money Matters", new Gson().fromJson(detail.getStringExtra("DATA_POST"),
                VideoPost.class).getPost_title());

        nav.findViewById(R.id.textViewMenu).performClick();
        assertEquals(View.VISIBLE, nav.findViewById(R.id.sliderPanel).getVisibility());
        // While the slider is open, a row tap only closes the slider and starts no screen.
        tapRow(0);
        assertEquals(View.GONE, nav.findViewById(R.id.sliderPanel).getVisibility());
        assertNull(nextStarted());
        // With three posts, row 3 is the footer position (header count plus 3 is getCount minus
        // 1), and tapping it starts nothing.
        tapRow(3);
        assertNull(nextStarted());

        footer.findViewById(R.id.buttonSubscribeNow).performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void memberFeedReloadsOnResume() throws Exception {
        PreferencesManager.setValueForKey("auth_token", "member-token");
        ActivityController<NavigationActivity> c = open("[1, 2, 3, 4, 5, 10]");
        // Changes the member's subscribed categories on the backend to [3], so the next load
        // returns a different feed.
        put(backend.url() + "/api/updatecategory", "{\"auth_token\":\"member-token\",\"category_subscribed\":[3]}");
        // Pausing and resuming is enough to make the feed reload, and it narrows from six posts to
        // [4, 10].
        c.pause().resume();
        waitUntil(() -> shown().equals("[4, 10]"));
    }

    @Test
    public void postsFollowNumericKeys() {
        // The keys are ordered as numbers, so 2 and 3 come before 10, unlike string order; the
        // non-numeric key "x" is dropped.
        assertEquals("[2, 3, 10]", ids(new ResponseParser().parseVideoResponse(
                "{\"10\":{\"post_id\":\"10\"},\"2\":{\"post_id\":\"2\"},\"x\":{\"post_id\":\"x\"},\"3\":{\"post_id\":\"3\"}}")));
    }
}
