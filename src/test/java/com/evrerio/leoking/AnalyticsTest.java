/*
 * Checks that a screen reports its start and stop to both analytics services, and that each
 * screen-view milestone is logged exactly once. Also checks that a crash caught by the default
 * handler is written to a file, then sent and deleted on the next launch.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

public class AnalyticsTest extends AppTest {

    private static long count(String text) {
        // Counts matching Kochava lines, so a milestone logged twice shows up as 2 rather than
        // passing.
        return ShadowLog.getLogsForTag("Kochava").stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void screensAreReportedAndScreenViewsCounted() {
        Robolectric.buildActivity(VideoDetailActivity.class).setup().pause().stop();
        String name = VideoDetailActivity.class.getName();
        assertTrue(logged("GoogleAnalytics", "Activity start: " + name) && logged("GoogleAnalytics", "Activity stop: " + name));
        assertTrue(logged("KahunaAnalytics", "start") && logged("KahunaAnalytics", "stop"));
        // views is the number of VideoDetailActivity creations so far, including the one above. "5
        // screen views" must appear once from the sixth creation on, and "20 screen views" once
        // from the twenty-first.
        for (int views = 2; views <= 22; views++) {
            Robolectric.buildActivity(VideoDetailActivity.class).create();
            assertEquals(views >= 6 ? 1 : 0, count("5 screen views"));
            assertEquals(views >= 21 ? 1 : 0, count("20 screen views"));
        }
    }

    @Test
    public void crashIsHandedOnAtNextStart() throws Exception {
        Robolectric.buildActivity(SpalshActivity.class).setup();
        // Waits for any thread named Crashlytics, begun by the splash screen, to end before the
        // crash is raised.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("Crashlytics")) t.join();
        // The handler is called directly, so no thread dies. It writes the report and logs the
        // file path after the prefix below.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
        String written = "Crash report written: ";
        File report = new File(ShadowLog.getLogsForTag("Crashlytics").stream()
                .filter(l -> l.msg.startsWith(written)).findFirst().get().msg.substring(written.length()));
        assertTrue(report.exists());
        Robolectric.buildActivity(SpalshActivity.class).setup();
        // The next launch must log the exception's type and message, and remove the file.
        waitUntil(() -> logged("Crashlytics", "IllegalStateException: test crash") && !report.exists());
    }
}
