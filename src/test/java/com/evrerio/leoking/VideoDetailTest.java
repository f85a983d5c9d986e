/*
 * Checks VideoDetailActivity when it is opened with a post passed as JSON in DATA_POST, and when
 * it is opened from a post link. detail builds the post from a type code, with its images served
 * by the backend so the thumbnail can load; deepLink opens an ACTION_VIEW intent for a post id.
 * The tests check the title, the play overlay, playing, sharing, going back, and how found,
 * restricted, missing and malformed link ids are handled.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VideoDetailTest extends AppTest {

    private Activity detail(String type) {
        // Only post_type changes between the tests; both image fields point at the backend's
        // placeholder so the thumbnail has something to download.
        String json = "{\"post_id\":\"1\",\"post_type\":\"" + type + "\",\"post_title\":\"T\",\"post_description\":\"D\","
                + "\"video_mobile_link\":\"v.mp4\",\"video_placeholder_image\":\"" + backend.url() + "/media/placeholder.png\","
                + "\"image_link\":\"" + backend.url() + "/media/placeholder.png\",\"share_link\":\"https://links.example/post/1\"}";
        return Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("DATA_POST", json)).setup().get();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.textView_Title)).getText().toString();
    }

    /**
     * The id is appended to the post link path, so non-numeric ids such as "abc" can also be
     * tried.
     */
    private static Activity deepLink(String id) {
        return Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/post/" + id))).setup().get();
    }

    @Test
    public void videoPostPlaysSharesAndGoesBack() {
        Activity a = detail("V");
        assertEquals("T", title(a));
        assertEquals("D", ((TextView) a.findViewById(R.id.textView_desc)).getText().toString());
        // For type "V" the play overlay is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView_play).getVisibility());
        ImageView thumb = a.findViewById(R.id.imageView_thumb);
        // The thumbnail loads asynchronously, so the test waits for a drawable before clicking it.
        waitUntil(() -> thumb.getDrawable() != null);

        thumb.performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the post's video_mobile_link as url and its post_id as ID.
        assertEquals("v.mp4", play.getStringExtra("url"));
        assertEquals("1", play.getStringExtra("ID"));

        a.findViewById(R.id.textView_Share).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share chooser wraps a text intent whose text is the share message followed by the
        // post's share_link.
        assertEquals(a.getString(R.string.sharemasg) + "https://links.example/post/1",
                share.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.imageViewback).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void imagePostHasNoPlayer() {
        Activity a = detail("I");
        // For type "I" the play icon is INVISIBLE rather than GONE, and clicking the thumbnail
        // starts nothing.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageView_play).getVisibility());
        a.findViewById(R.id.imageView_thumb).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void deepLinks() {
        Activity a = deepLink("1");
        waitUntil(() -> title(a).equals("Your Day Ahead"));

        // Post 3, opened without a token, leads to getting-started; the start happens after an
        // asynchronous load, hence the wait on peekNextStartedActivity.
        deepLink("3");
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(GettingStartedActivity.class.getName(), nextStarted().getComponent().getClassName());

        Activity missing = deepLink("99");
        // An unknown id closes the screen once the lookup returns, with a not-found toast.
        waitUntil(missing::isFinishing);
        assertEquals("The post could not be found.", ShadowToast.getTextOfLatestToast());

        // A non-numeric id is rejected while the screen is being set up, so it is already
        // finishing with no wait.
        assertTrue(deepLink("abc").isFinishing());
        assertEquals("Could not get video from link.", ShadowToast.getTextOfLatestToast());
    }
}
