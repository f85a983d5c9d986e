/*
 * Stand-in for the crash-reporting SDK's entry point (com.crashlytics.android.Crashlytics).
 * Nothing is sent anywhere: crash reports are written as files into the app's files dir by the
 * CrashlyticsCore and logged (then deleted) on the next start.
 */
package com.crashlytics.android;

import android.content.Context;

import java.util.Date;

public class Crashlytics {

    /** The core, made once per process; a second start() reuses it to hand on stored reports. */
    private static CrashlyticsCore core;

    /**
     * Makes the core, installs an uncaught-exception handler that writes the crash through an
     * ExceptionRunnable and then hands it to the handler that was there before, and hands on the
     * stored reports through a CoreRunnable on a background thread.
     */
    public static synchronized void start(Context context) {
        if (core != null) {
            new Thread(new CoreRunnable(core), "Crashlytics").start();
            return;
        }
        core = new CrashlyticsCore(context.getApplicationContext());
        final CrashlyticsCore crashCore = core;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                new ExceptionRunnable(crashCore, new Date(), thread, throwable).run();
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        new Thread(new CoreRunnable(core), "Crashlytics").start();
    }
}
