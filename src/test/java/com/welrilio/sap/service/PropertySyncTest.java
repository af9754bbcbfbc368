package com.welrilio.sap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welrilio.sap.browser.Sap_AdvancedSettingsActivity;
import com.welrilio.sap.browser.Sap_BrowserUtils;
import com.welrilio.sap.browser.Sap_MainActivity;
import com.welrilio.sap.stub.Sap_LoopbackServer;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.vo.PropertyObject;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** BaseRequestService's property sync (types 500/501) and browser start (type 1000). */
@RunWith(RobolectricTestRunner.class)
public class PropertySyncTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stop the loopback server so the next test can start its own.
        Sap_LoopbackServer.stop();
    }

    @Test
    public void syncPostsToThePropertyUrlSavesTheAnswerAndSchedulesTheNext() throws Exception {
        // The stored tag is "4"; after the sync the saved tag is "5", the value taken from the
        // response.
        String url = Sap_LoopbackServer.start() + Sap_LoopbackServer.PATH_PROPERTY;
        Sap_Func.updateBaseProperty(property(url, "4"), app);
        // Lower bound for the last-update time the sync records.
        long before = System.currentTimeMillis();

        BaseRequestService service = run(500);

        PropertyObject saved = Sap_Func.getBasePropertyFile(app);
        assertEquals(url, saved.getBaseJsonUrl());
        assertEquals("5", saved.getBaseJsonTag());
        long last = lastUpdate();
        assertTrue(last >= before && last <= System.currentTimeMillis());
        assertNextSync(last);
        // A successful type 500 sync reopens the advanced settings screen.
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(Sap_AdvancedSettingsActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void missingUrlOrFailedRequestEndsCleanly() throws Exception {
        // With no property file the URL is "", and the service stops without writing the file, the
        // timestamp or an alarm.
        assertEquals("", Sap_Func.getBasePropertyFile(app).getBaseJsonUrl());
        assertTrue(shadowOf(run(500)).isStoppedBySelf());
        assertFalse(new File(app.getFilesDir(), Sap_Func.BASE_PROPERTY_FILE).exists());
        assertEquals(0, lastUpdate());
        assertNull(alarms().getNextScheduledAlarm());

        // Bind to a free loopback port and close it again, so the request has nowhere to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + Sap_LoopbackServer.PATH_PROPERTY;
        Sap_Func.updateBaseProperty(property(url, "4"), app);
        // A failed 501 keeps tag "4" but still records the time and schedules the next sync, and
        // opens no screen.
        assertTrue(shadowOf(run(501)).isStoppedBySelf());
        assertEquals("4", Sap_Func.getBasePropertyFile(app).getBaseJsonTag());
        assertNextSync(lastUpdate());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void type1000OpensTheBrowserOnlyWhenActive() throws Exception {
        // While KEY_NOTIBAR_STATE is unset, type 1000 starts nothing.
        assertTrue(shadowOf(run(1000)).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());

        Sap_Func.setPreferences(app, Sap_Func.KEY_NOTIBAR_STATE, true);
        run(1000);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(Sap_BrowserUtils.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Sap_BrowserUtils starts the main browser and finishes itself.
        Sap_BrowserUtils utils = Robolectric.buildActivity(Sap_BrowserUtils.class, start).create().get();
        assertTrue(utils.isFinishing());
        assertEquals(Sap_MainActivity.class.getName(), shadowOf(utils).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The service works off the main thread; poll up to 250 x 20 ms = 5 s, idling the main looper
     * so its posted work runs.
     */
    private BaseRequestService run(int type) throws InterruptedException {
        Intent intent = new Intent(app, BaseRequestService.class).putExtra("extra_sync_type", type);
        BaseRequestService service = Robolectric.buildService(BaseRequestService.class, intent)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    private static PropertyObject property(String url, String tag) {
        PropertyObject property = new PropertyObject();
        property.baseJsonUrl = url;
        property.baseJsonTag = tag;
        return property;
    }

    private long lastUpdate() {
        return app.getSharedPreferences(Sap_Func.PREF_NAME, Context.MODE_PRIVATE).getLong(Sap_Func.KEY_LAST_UPDATE, 0);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The next sync fires exactly one day after the recorded update, as a type 501 request to this
     * service.
     */
    private void assertNextSync(long last) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(last + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime);
        Intent next = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BaseRequestService.class.getName(), next.getComponent().getClassName());
        assertEquals(501, next.getIntExtra("extra_sync_type", -1));
    }
}
