/*
 * Holds a core, date, thread and throwable, and when run passes them to
 * CrashlyticsCore.writeReport unless the core's reportWritten flag is already set.
 */
package com.crashlytics.android;

import java.util.Date;

final class ExceptionRunnable
    implements Runnable
{

        ExceptionRunnable(CrashlyticsCore core, Date date, Thread thread, Throwable throwable)
        {
            this.core = core;
            this.date = date;
            this.thread = thread;
            this.throwable = throwable;
        }

        /**
         * The flag is read at run time rather than at construction, so a report written in between
         * still suppresses this one.
         */
        public final void run()
        {
            // Skipped whenever core.reportWritten is true.
            if (!core.reportWritten.get())
            {
                CrashlyticsCore.writeReport(core, date, thread, throwable);
            }
        }

        private CrashlyticsCore core;
        private Date date;
        private Thread thread;
        private Throwable throwable;
}
