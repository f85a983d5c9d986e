package com.crashlytics.android;

import java.util.Date;

final class ExceptionRunnable
    implements Runnable
{

        /**
         * Fields are captured at construction, so the deferred call gets the original time and
         * thread, not those at run time.
         */
        ExceptionRunnable(v v1, Date date, Thread thread, Throwable throwable)
        {
            core = v1;
            this.date = date;
            this.thread = thread;
            this.throwable = throwable;
        }

        public final void run()
        {
            // Skipped whenever core.m is true.
            if (!core.m.get())
            {
                v.access$5000(core, date, thread, throwable);
            }
        }

        private v core;
        private Date date;
        private Thread thread;
        private Throwable throwable;
}
