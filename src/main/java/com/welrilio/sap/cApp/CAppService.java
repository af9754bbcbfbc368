package com.welrilio.sap.cApp;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.welrilio.sap.d.AppInfoTask;

/**
 * The periodic job CapplicationAPI schedules: fetches the app-info config again, then finishes.
 */
public class CAppService extends JobService {

    /**
     * The job is finished only when the fetch task completes, so the system keeps it running until
     * then.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        // doInBackground catches every failure, so onPostExecute always runs and the job is always
        // finished.
        new AppInfoTask(this) {
            @Override
            public void onPostExecute(Void result) {
                jobFinished(params, false);
            }
        }.execute();
        // True keeps the job open until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
