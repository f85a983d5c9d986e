/*
 * Stand-in for the crash-reporting SDK's report-file filter holder (obfuscated name f), as used
 * by CoreRunnable: f.a matches the crash report files that v writes (crash-<millis>.txt).
 */
package com.crashlytics.android;

import java.io.File;
import java.io.FilenameFilter;

final class f {

    static final FilenameFilter a = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.startsWith("crash-") && name.endsWith(".txt");
        }
    };
}
