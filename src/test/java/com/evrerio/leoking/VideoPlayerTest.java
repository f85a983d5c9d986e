/*
 * Checks VideoPlayerActivity, with both extras and with none. With a url and an ID it plays, logs
 * the viewing to the backend, and when back is pressed saves the playback position under the url,
 * so a new player for the same url resumes there. Without a url it shows a toast and closes.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.evrerio.leoking.utils.VideoPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoPlayerTest extends AppTest {

    @Test
    public void playsLogsWithOneIdAndSavesPosition() throws Exception {
        String url = backend.url() + "/media/video1.mp4";
        Activity a = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("url", url).putExtra("ID", "1")).setup().get();
        VideoView video = a.findViewById(R.id.videoView);
        // Playback starts asynchronously once the video is prepared.
        waitUntil(video::isPlaying);

        video.pause();
        long end = System.currentTimeMillis() + 500;
        // Waits half a second of wall-clock time after pausing, so a viewing log has time to reach
        // the backend.
        waitUntil(() -> System.currentTimeMillis() > end);
        // The videologs reply must contain id "2".
        assertTrue(put(backend.url() + "/api/videologs", "{\"id\":\"0\"}").contains("\"id\":\"2\""));

        video.seekTo(4000);
        a.onBackPressed();
        // On back the position is stored as the string "4000" under the video url, and the next
        // player reads it from there.
        assertEquals("4000", VideoPreferences.getValueForKey(url));
        assertTrue(a.isFinishing());
        Activity again = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("url", url).putExtra("ID", "1")).setup().get();
        assertEquals(4000, ((VideoView) again.findViewById(R.id.videoView)).getCurrentPosition());
    }

    @Test
    public void noUrlToastsAndCloses() {
        // Only create is run; the missing url is already handled there, with a toast and finish.
        Activity a = Robolectric.buildActivity(VideoPlayerActivity.class).create().get();
        assertEquals(a.getString(R.string.could_not_play_video_please_check_the_link_again_),
                ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
