package com.welrilio.sap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;

import com.welrilio.sap.common.C;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // C.googleAdId is a static cache, so clear it to keep it from leaking into other tests.
        C.googleAdId = null;
    }

    @Test
    public void googleAdIdComesFromCacheThenStoredIdThenStoredFallback() throws Exception {
        // The cached id wins unless it is an error message, in which case the stored id is used.
        LibPref.putString(app, "key_google_ad_id", "stored-id");
        C.googleAdId = "cached-id";
        assertEquals("cached-id", Utils.getGoogleAdId(app));
        C.googleAdId = "Google Play services is not available";
        assertEquals("stored-id", Utils.getGoogleAdId(app));

        C.googleAdId = null;
        // When the stored value is an error text too, the call returns "" at once and later fills
        // cache and store from the "ext_adid" preferences.
        LibPref.putString(app, "key_google_ad_id", "AndroidManifest.xml lacks the ad id");
        app.getSharedPreferences("ext_adid", Context.MODE_PRIVATE).edit().putString("adid", "fallback-id").commit();
        assertEquals("", Utils.getGoogleAdId(app));
        // Wait up to 100 x 20 ms = 2 s for that update.
        for (int i = 0; i < 100 && C.googleAdId == null; i++)
            Thread.sleep(20);
        assertEquals("fallback-id", C.googleAdId);
        assertEquals("fallback-id", LibPref.getString(app, "key_google_ad_id"));
        assertEquals("fallback-id", Utils.getGoogleAdId(app));
    }

    @Test
    public void deviceAndTimeQueries() {
        long hour = TimeUnit.HOURS.toMillis(1);
        // 90 minutes apart gives 1 whole hour; a null date gives 0.
        assertEquals(1, Utils.diffHours(new Date(0), new Date(hour + hour / 2)));
        assertEquals(90, Utils.diffMinutes(new Date(0), new Date(hour + hour / 2)));
        assertEquals(0, Utils.diffHours(null, new Date()));

        long now = System.currentTimeMillis();
        // One minute short of 71 hours is not over; exactly 71 hours is.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now - 71 * hour + 60000;
        assertFalse(Utils.isInstalledOver71Hours(app));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now - 71 * hour;
        assertTrue(Utils.isInstalledOver71Hours(app));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(Utils.isInCallMode(app));
        // Ringing and VoIP modes count as a call as well.
        for (int mode : new int[] {AudioManager.MODE_IN_CALL, AudioManager.MODE_RINGTONE, AudioManager.MODE_IN_COMMUNICATION}) {
            audio.setMode(mode);
            assertTrue(Utils.isInCallMode(app));
        }

        // Spaces around the package name are trimmed.
        assertTrue(Utils.isPackageInstalled(app, " " + app.getPackageName() + " "));
        assertFalse(Utils.isPackageInstalled(app, "com.no.such.app"));

        // With no home activity resolved, the name is "".
        assertEquals("", Utils.getHomePackageName(app));
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        assertEquals("com.example.launcher", Utils.getHomePackageName(app));
    }
}
