/*
 * Stand-in for the crash-reporting SDK's core object, as called by CoreRunnable and
 * ExceptionRunnable: writes crash reports as files into "crash-reports" in the app's files dir,
 * lists them, and hands them on by logging (tag "Crashlytics") and deleting them.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

final class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    /** Set once a crash report has been written in this run; ExceptionRunnable then skips. */
    final AtomicBoolean reportWritten = new AtomicBoolean(false);

    private final File reportDir;

    CrashlyticsCore(Context context) {
        reportDir = new File(context.getFilesDir(), "crash-reports");
    }

    /**
     * Writes one report (time, thread name, stack trace) as crash-&lt;millis&gt;.txt, then sets
     * reportWritten.
     */
    static void writeReport(CrashlyticsCore core, Date date, Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        String report = "time: " + date + "\n"
                + "thread: " + thread.getName() + "\n"
                + trace;
        File file = new File(core.reportDir, "crash-" + date.getTime() + ".txt");
        core.reportDir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(report.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not write crash report " + file, e);
            return;
        }
        core.reportWritten.set(true);
        Log.i(TAG, "Crash report written: " + file);
    }

    /** Lists the stored reports that the filter matches (an empty array when there are none). */
    static File[] listReports(CrashlyticsCore core, FilenameFilter filter) {
        File[] files = core.reportDir.listFiles(filter);
        return files != null ? files : new File[0];
    }

    /** Hands on the stored reports: logs each one with its content, then deletes it. */
    void handOnReports(File[] reports) {
        for (File report : reports) {
            try {
                InputStream in = new FileInputStream(report);
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        content.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                Log.i(TAG, "Stored crash report " + report.getName() + ":\n" + content.toString("UTF-8"));
            } catch (IOException e) {
                Log.e(TAG, "Could not read crash report " + report, e);
            }
            report.delete();
        }
    }
}
