package com.welrilio.sap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PictureInPictureParams;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.welrilio.sap.cApp.CAppService;
import com.welrilio.sap.d.AppInfoTask;
import com.welrilio.sap.service.HuvleNotiBarService;
import com.welrilio.sap.stub.Sap_LoopbackServer;
import com.welrilio.sap.util.LibPref;
import com.welrilio.sap.utils.Sap_act_noti_background;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;

/** The library calls a host app makes: CapplicationAPI, MBeaconsAPI and the background overlay service. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    private static final String INTRO_FILE = "mKnewsK_intr_xml.xml";
    private static final String INTERVAL_KEY = "key_job_work_interval_fromserver";
    private static final String INTRO_KEY = "key_intro_action";

    private final Application app = RuntimeEnvironment.getApplication();
    private String savedConfigUrl;

    @Before
    public void setUp() {
        // mConfigUrl is static. It is saved and restored so the loopback address does not leak
        // into other tests.
        savedConfigUrl = AppInfoTask.mConfigUrl;
        // AsyncTasks run inline, so their results are in place as soon as the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        AppInfoTask.mConfigUrl = savedConfigUrl;
        // These statics go back to their defaults of 120 and 30 minutes.
        Sap_LoopbackServer.mWorkInterval = 120;
        Sap_LoopbackServer.mIntroInterval = 30;
        ShadowPausedAsyncTask.reset();
    }

    private void writeIntro(String text) throws Exception {
        try (FileOutputStream out = app.openFileOutput(INTRO_FILE, Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private boolean introShownAfter(Activity activity, long prevAction) {
        LibPref.putLong(activity, INTRO_KEY, prevAction);
        CapplicationAPI.showIntro(activity);
        // The intro counts as shown only if showIntro rewrote the stored last-shown time.
        return LibPref.getLong(activity, INTRO_KEY) != prevAction;
    }

    private JobInfo onlyJob() {
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        return jobs.get(0);
    }

    private void pointAtLoopback() throws Exception {
        AppInfoTask.mConfigUrl = Sap_LoopbackServer.start() + Sap_LoopbackServer.PATH_APPINFO;
    }

    /** Instrumented so that CapplicationAPI reads Robolectric's paused clock and the boundary is exact. */
    @Test
    @Config(instrumentedPackages = "com.welrilio.sap.api.CapplicationAPI")
    public void showIntroShowsOnlyAfterIntervalAndNeverInMultiWindowOrPip() throws Exception {
        writeIntro("<intro><interval>30</interval></intro>");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // For an interval of 30, due is now minus 1,800,000 ms. Exactly due does not show, one
        // millisecond earlier does.
        long due = ShadowSystem.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30);

        assertFalse(introShownAfter(activity, due));
        assertTrue(introShownAfter(activity, due - 1));

        // Multi-window mode and picture-in-picture each stop the intro even when it is overdue.
        shadowOf(activity).setInMultiWindowMode(true);
        assertFalse(introShownAfter(activity, due - 1));
        shadowOf(activity).setInMultiWindowMode(false);
        activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        assertFalse(introShownAfter(activity, due - 1));
    }

    @Test
    public void showIntroIgnoresMissingOrBadIntroFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no intro file, even a last-shown time of 0 shows nothing.
        assertFalse(introShownAfter(activity, 0));
        for (String bad : new String[] {"not xml <", "<intro><interval>30", "<intro></intro>",
                "<intro><interval>soon</interval></intro>"}) {
            writeIntro(bad);
            assertFalse(bad, introShownAfter(activity, 0));
        }
    }

    @Test
    public void scheduleWorkJobUsesStoredIntervalElse120Minutes() {
        CapplicationAPI.scheduleWorkJob(app);
        JobInfo job = onlyJob();
        assertEquals(CapplicationAPI.jobId, job.getId());
        assertEquals(CAppService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPersisted());
        assertTrue(job.isPeriodic());
        // With no stored interval the job repeats every 120 minutes.
        assertEquals(TimeUnit.MINUTES.toMillis(120), job.getIntervalMillis());

        LibPref.putInt(app, INTERVAL_KEY, 45);
        // Starting the job again replaces it, so exactly one job remains.
        CapplicationAPI.startWorkJob(app);
        assertEquals(TimeUnit.MINUTES.toMillis(45), onlyJob().getIntervalMillis());

        // A negative stored interval falls back to 120 minutes.
        LibPref.putInt(app, INTERVAL_KEY, -1);
        CapplicationAPI.scheduleWorkJob(app);
        assertEquals(TimeUnit.MINUTES.toMillis(120), onlyJob().getIntervalMillis());
    }

    @Test
    public void startWorkJobDelayedSchedulesAfterTenSeconds() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        CapplicationAPI.startWorkJobDelayed(app);
        // At 9,999 ms nothing is scheduled yet. The job appears at 10,000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(CapplicationAPI.jobId, onlyJob().getId());
    }

    @Test
    public void checkCleanAppInfoFetchesConfigSchedulesJobAndShowsIntro() throws Exception {
        pointAtLoopback();
        Sap_LoopbackServer.mWorkInterval = 45;
        Sap_LoopbackServer.mIntroInterval = 20;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CapplicationAPI.checkCleanAppInfo(activity);
        assertEquals(45, LibPref.getInt(app, INTERVAL_KEY));
        assertEquals("<intro><interval>20</interval></intro>", LibPref.readFile(app, INTRO_FILE));
        assertEquals(TimeUnit.MINUTES.toMillis(45), onlyJob().getIntervalMillis());
        // The intro waits for the main looper, so its time is still 0 here.
        assertEquals(0, LibPref.getLong(app, INTRO_KEY));

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LibPref.getLong(app, INTRO_KEY) > 0);
    }

    @Test
    public void cAppServiceRunFetchesConfigAndFinishes() throws Exception {
        pointAtLoopback();
        Sap_LoopbackServer.mWorkInterval = 60;
        CAppService service = Robolectric.buildService(CAppService.class).create().get();

        // onStartJob answers true and fetches the config at once. The job is finished only after
        // the main looper runs.
        assertTrue(service.onStartJob(null));
        assertEquals(60, LibPref.getInt(app, INTERVAL_KEY));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void bluetoothCallsAnswerTheDeviceStateAndFalseOnFailure() {
        // Bluetooth hardware is reported only once the system feature is present.
        assertFalse(MBeaconsAPI.hasBluetoothHardwareThisDevice(app));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        assertTrue(MBeaconsAPI.hasBluetoothHardwareThisDevice(app));
        assertTrue(MBeaconsAPI.hasBluetoothPermissionInMenifest(app));

        assertFalse(MBeaconsAPI.isBluetoothEnable(app));
        assertFalse(MBeaconsAPI.setBluetooth(app));
        assertTrue(MBeaconsAPI.isBluetoothEnable(app));

        BluetoothAdapter.LeScanCallback callback = (device, rssi, record) -> { };
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        MBeaconsAPI.startReceiveBeaconSignalForKK(app, callback);
        assertTrue(adapter.getLeScanCallbacks().contains(callback));
        MBeaconsAPI.stopReceiveBeaconSignalForKK(app, callback);
        assertTrue(adapter.getLeScanCallbacks().isEmpty());

        // A null context answers false, and starting a scan with it must not throw.
        assertFalse(MBeaconsAPI.hasBluetoothHardwareThisDevice(null));
        assertFalse(MBeaconsAPI.hasBluetoothPermissionInMenifest(null));
        MBeaconsAPI.startReceiveBeaconSignalForKK(null, callback);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertFalse(MBeaconsAPI.isBluetoothEnable(app));
    }

    private Intent addEvent(String pkg) {
        return new Intent().putExtra("DATA", pkg).putExtra("ADD", true);
    }

    @Test
    public void backgroundServiceStopsWhenThereIsNothingToDo() {
        // An add event for another package gives no task, and the service stops itself.
        Sap_act_noti_background other = Robolectric.buildService(Sap_act_noti_background.class,
                addEvent("com.other.app")).create().startCommand(0, 1).get();
        assertTrue(shadowOf(other).isStoppedBySelf());
        assertNull(other.mReqSapTosTask);

        // For its own package the task runs to completion whether or not overlays are allowed, and
        // the service then stops.
        for (boolean overlay : new boolean[] {false, true}) {
            ShadowSettings.setCanDrawOverlays(overlay);
            Sap_act_noti_background own = Robolectric.buildService(Sap_act_noti_background.class,
                    addEvent(app.getPackageName())).create().startCommand(0, 1).get();
            assertEquals(AsyncTask.Status.FINISHED, own.mReqSapTosTask.getStatus());
            assertTrue(shadowOf(own).isStoppedBySelf());
        }
    }

    @Test
    public void notiBarServiceForwardsOwnAddEventToBackgroundService() {
        Robolectric.buildService(HuvleNotiBarService.class, addEvent("com.other.app")).create().startCommand(0, 1);
        // Add events for other packages are not forwarded.
        assertNull(shadowOf(app).getNextStartedService());

        Robolectric.buildService(HuvleNotiBarService.class, addEvent(app.getPackageName())).create().startCommand(0, 1);
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(Sap_act_noti_background.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(app.getPackageName(), forwarded.getStringExtra("DATA"));
        assertTrue(forwarded.getBooleanExtra("ADD", false));
    }
}
