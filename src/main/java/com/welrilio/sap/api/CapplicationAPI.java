/*
 * Schedules a persisted periodic background job for CAppService and shows an intro screen
 * configured by a locally stored XML file. checkCleanAppInfo is the combined entry point: it runs
 * an AppInfoTask, schedules the job again, and when given an Activity posts showIntro to the main
 * thread. All callers share the static main-looper handler and the periodMillis field.
 */
package com.welrilio.sap.api;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welrilio.sap.cApp.CAppService;
import com.welrilio.sap.d.AppInfoTask;
import com.welrilio.sap.f.IntroParser;
import com.welrilio.sap.util.IntroConfig;
import com.welrilio.sap.util.IntroDisplay;
import com.welrilio.sap.util.LibPref;

import java.util.concurrent.TimeUnit;

public class CapplicationAPI {

    /**
     * Fixed job id; scheduling again with the same id replaces the existing job instead of adding
     * a second one.
     */
    public static int jobId = 2660;
    /**
     * Period last computed by scheduleWorkJob, in milliseconds; stays 0 until that method has run.
     */
    public static long periodMillis = 0;
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static void showIntro(final Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                if (activity.isInMultiWindowMode())
                    return;
            }

            if (Build.VERSION.SDK_INT >= 24) {
                if (activity.isInPictureInPictureMode())
                    return;
            }

            // A null parse result means no intro; any exception from reading or parsing is printed
            // and swallowed by the catch below.
            IntroConfig intro = IntroParser
                    .parse(LibPref.readFile(activity, "mKnewsK_intr_xml.xml"));
            if (intro != null) {
                int interval = intro.getInterval();
                long intervalMillis = TimeUnit.MINUTES.toMillis(interval);
                long prevActionTime = LibPref.getLong(activity, "key_intro_action");
                // The intro appears only once the configured interval has passed since the stored
                // action time; with an interval of 30 minutes, more than 1,800,000 ms must have
                // elapsed.
                if (System.currentTimeMillis() - prevActionTime > intervalMillis) {
                    IntroDisplay
                            .getInstance().show(activity, intro);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void startWorkJobDelayed(final Context context) {
        // Waits 10,000 ms on the main looper before scheduling.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startWorkJob(context);
            }
        }, 10000);
    }

    public static void startWorkJob(Context context) {
        scheduleWorkJob(context);
    }

    public static void scheduleWorkJob(Context context) {
        ComponentName serviceName = new ComponentName(context,
                CAppService.class);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        builder.setPersisted(true);

        int interval = LibPref.getInt(context, "key_job_work_interval_fromserver");
        // A stored value of -1 falls back to 120 minutes, giving a period of 7,200,000 ms.
        if (interval == -1)
            interval = 120;
        periodMillis = TimeUnit.MINUTES.toMillis(interval);
        builder.setPeriodic(periodMillis);

        JobInfo info = builder.build();
        JobScheduler scheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);
    }

    public static void checkCleanAppInfo(Context context) {

        try {
            AppInfoTask task = new AppInfoTask(context);
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

        scheduleWorkJob(context);



        try {
            // If context is not an Activity, the cast throws ClassCastException and the empty
            // catch swallows it, so the intro is posted only for Activity contexts.
            final Activity activity = (Activity) context;
            if (activity instanceof Activity) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showIntro(activity);
                    }
                });
            }
        } catch (Exception e) {

        }


    }
}
