/*
 * Lists the core's report files that match CrashReportFiles.FILTER and hands that list to
 * handOnReports when run.
 */
package com.crashlytics.android;

final class CoreRunnable
    implements Runnable
{

        CoreRunnable(CrashlyticsCore core)
        {
            this.core = core;
        }

        public final void run()
        {
            core.handOnReports(CrashlyticsCore.listReports(core, CrashReportFiles.FILTER));
        }

        private CrashlyticsCore core;
}
