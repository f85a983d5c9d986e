/*
 * Stand-in for the crash-reporting SDK's report-file filter holder, as used by CoreRunnable:
 * FILTER matches the crash report files that CrashlyticsCore writes (crash-<millis>.txt).
 */
package com.crashlytics.android;

import java.io.File;
import java.io.FilenameFilter;

final class CrashReportFiles {

    static final FilenameFilter FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.startsWith("crash-") && name.endsWith(".txt");
        }
    };
}
