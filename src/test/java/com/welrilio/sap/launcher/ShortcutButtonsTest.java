package com.welrilio.sap.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.StartupNotibarTest;
import com.welrilio.sap.utils.Sap_Func;

import java.util.Arrays;

import notepad.note.notas.notes.notizen.folder.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** The notification bar's shortcut buttons (Sap_act_middle) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupNotibarTest.ShadowPing.class)
public class ShortcutButtonsTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * ShadowPing.sent is static and collects codes across tests, so each test starts from an empty
     * list.
     */
    @Before
    public void clearPings() {
        StartupNotibarTest.ShadowPing.sent.clear();
    }

    /**
     * Installs the package with a MAIN/LAUNCHER activity named pkg + ".Main", so the package
     * manager can report it as a launchable app.
     */
    void installLauncher(String pkg) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Runs Sap_act_middle with the same intent a bar button would send.
     */
    Activity tap(Intent fromBar) {
        return Robolectric.buildActivity(Sap_act_middle.class, fromBar).setup().get();
    }

    String popupText(Activity middle) {
        return ((TextView) middle.findViewById(R.id.sap_common_dialog_txt)).getText().toString();
    }

    @Test
    public void barButtonsRunTheirShortcutsAndSendTheirCodes() {
        Sap_Func.notiUpdate(app);
        View bar = StartupNotibarTest.postBar(app);
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        Activity[] middles = new Activity[5];
        Intent[] opened = new Intent[5];
        // Each bar button starts Sap_act_middle from the application; that screen in turn starts
        // the target.
        for (int i = 0; i < 5; i++) {
            bar.findViewById(buttons[i]).performClick();
            Intent fromBar = shadowOf(app).getNextStartedActivity();
            assertEquals(Sap_act_middle.class.getName(), fromBar.getComponent().getClassName());
            middles[i] = tap(fromBar);
            opened[i] = shadowOf(middles[i]).getNextStartedActivity();
        }
        // The five buttons send codes 1 to 5, in button order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), StartupNotibarTest.ShadowPing.sent);

        assertEquals(new ComponentName(app, MainActivity.class), opened[0].getComponent());
        // With nothing installed, YouTube falls back to its store page and the camera to a capture
        // intent with video quality 1.
        assertEquals(Uri.parse("market://details?id=com.google.android.youtube"), opened[1].getData());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, opened[2].getAction());
        assertEquals(1, opened[2].getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0));
        assertEquals(AlarmClock.ACTION_SET_ALARM, opened[3].getAction());
        // The four screens that started something close at once.
        for (int i = 0; i < 4; i++) {
            assertTrue(middles[i].isFinishing());
        }

        // The calculator has nothing to start, so the screen stays with a popup until its positive
        // button closes it.
        assertNull(opened[4]);
        assertFalse(middles[4].isFinishing());
        assertEquals("Can't open Calculator: no app found", popupText(middles[4]));
        middles[4].findViewById(R.id.sap_common_dialog_positive_btn).performClick();
        assertTrue(middles[4].isFinishing());

        // From here a start that resolves to no activity fails, so the store link for YouTube now
        // fails too and shows the popup.
        shadowOf(app).checkActivities(true);
        Activity noStore = tap(new Intent().putExtra("extra_start_number", "nt_002"));
        assertFalse(noStore.isFinishing());
        assertEquals("Can't open YouTube: no app found", popupText(noStore));
    }

    @Test
    public void installedAppsAreOpenedAndMissingOnesShowTheirLabel() {
        installLauncher("com.google.android.youtube");
        installLauncher("org.example.calculator");
        // An installed app is started directly, in a new task.
        Intent youtube = shadowOf(tap(new Intent().putExtra("extra_start_number", "nt_002"))).getNextStartedActivity();
        assertEquals("com.google.android.youtube", youtube.getComponent().getPackageName());
        assertTrue((youtube.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent calculator = shadowOf(tap(new Intent().putExtra("extra_start_number", "nt_005"))).getNextStartedActivity();
        assertEquals("org.example.calculator", calculator.getComponent().getPackageName());

        // Under the strict check the capture intent resolves to nothing, so the camera shows its
        // popup.
        shadowOf(app).checkActivities(true);
        Activity camera = tap(new Intent().putExtra("extra_start_number", "nt_003"));
        assertFalse(camera.isFinishing());
        assertEquals("Can't open Camera: no app found", popupText(camera));
    }

    @Test
    public void missingOrUnknownCodeClosesTheScreen() {
        // No code, an empty code and an unknown code all close the screen without starting
        // anything or sending a code.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("extra_start_number", ""),
                new Intent().putExtra("extra_start_number", "nt_009")}) {
            Activity middle = tap(intent);
            assertTrue(middle.isFinishing());
            assertNull(shadowOf(middle).getNextStartedActivity());
        }
        assertTrue(StartupNotibarTest.ShadowPing.sent.isEmpty());
    }

    @Test
    public void notFoundMessageNamesTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotibarConfig config = NotibarConfig.createNotibarConfig();
        // Known codes map to button labels; "" and null give an empty label, and any other code is
        // echoed as it stands.
        String[] codes = {"nt_001", "nt_002", "nt_003", "nt_004", "nt_005", "", null, "org.example.app"};
        String[] labels = {"Notes", "YouTube", "Camera", "Alarm", "Calculator", "", "", "org.example.app"};
        for (int i = 0; i < codes.length; i++) {
            assertEquals("Can't open " + labels[i] + ": no app found", config.getNotfoundMsg(activity, codes[i]));
        }
    }

    @Test
    public void packageinstallFallsBackToAnAppNamedByTheWordThenNull() {
        // No exact package and no launchable app matching the word gives null; org.example.camera
        // then matches "camera".
        assertNull(Sap_Func.packageinstall(app, "com.sec.android.app.camera", "camera"));
        installLauncher("org.example.camera");
        assertEquals("org.example.camera", Sap_Func.packageinstall(app, "com.sec.android.app.camera", "camera"));
        PackageInfo exact = new PackageInfo();
        exact.packageName = "com.sec.android.app.camera";
        // The exact package wins once installed, even without a launcher activity.
        shadowOf(app.getPackageManager()).installPackage(exact);
        assertEquals("com.sec.android.app.camera", Sap_Func.packageinstall(app, "com.sec.android.app.camera", "camera"));
    }
}
