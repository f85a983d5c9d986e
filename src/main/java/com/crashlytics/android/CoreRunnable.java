package com.crashlytics.android;

/**
 * Defers one call on the held core object to whichever thread runs this.
 */
final class CoreRunnable
    implements Runnable
{

        CoreRunnable(v v1)
        {
            core = v1;
        }

        public final void run()
        {
            core.a(v.access$4800(core, f.a));
        }

        private v core;
}
