package com.welrilio.sap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrilio.sap.browser.Sap_MainActivity;
import com.welrilio.sap.launcher.Sap_act_main_launcher;
import com.welrilio.sap.service.HuvleNotiBarService;
import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.utils.JsonUtils;
import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.utils.Sap_Func;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import notepad.note.notas.notes.notizen.folder.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Start-up after the consent popup, the notification bar, SuggestNotibarActivity, and the rules they use. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupNotibarTest.ShadowPing.class)
public class StartupNotibarTest {

    /** Records the usage pings: their address is a fixed outside host, so they are not sent from tests. */
    @Implements(Sap_act_main_launcher.class)
    public static class ShadowPing {
        /**
         * This list is static and shared by every test, so it is cleared before each one.
         */
        public static final List<Integer> sent = new ArrayList<>();

        @Implementation
        protected static void callDauApi(Context context, int sapChk) {
            sent.add(sapChk);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearPings() {
        ShadowPing.sent.clear();
    }

    @After
    public void resetStatics() {
        // mDialog is static. Resetting it stops one test's popup from satisfying the next test's
        // null checks.
        Sap_act_main_launcher.mDialog = null;
    }

    String nextStartedService() {
        // Each call consumes one started-service entry. If nothing was started, it throws instead
        // of returning a name.
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    /** Builds the bar as HuvleNotiBarService posts it and shows its content view. */
    public static View postBar(Application app) {
        HuvleNotiBarService service = Robolectric.buildService(HuvleNotiBarService.class).create().get();
        // The bar must be posted in the foreground under the SDK's notification id.
        assertEquals(Sap_Func.getSAPnoti(), shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The RemoteViews are inflated into a throwaway parent so callers can click the real
        // views.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void okTurnsBarOnAsksForStorageAndNextStartSkipsPopup() {
        Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(0), ShadowPing.sent);
        AlertDialog popup = Sap_act_main_launcher.mDialog;
        // A full back press, key down then key up, must leave the popup open. Only its buttons end
        // it.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isShowing());

        popup.findViewById(R.id.sap_res_btn_ok).performClick();
        assertFalse(popup.isShowing());
        assertTrue(Sap_Func.isNotiBarState(app));
        assertTrue(Sap_Func.isNotibarPopState(app));
        assertEquals(HuvleNotiBarService.class.getName(), nextStartedService());
        // OK asks for both storage permissions with request code 0.
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        assertEquals("bynetwork", Sap_Func.getvalue(app, "sAgkey"));

        // A later start still pings and restarts the bar service. It asks for storage again but
        // shows no popup.
        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(0, 0), ShadowPing.sent);
        assertNull(Sap_act_main_launcher.mDialog);
        assertEquals(HuvleNotiBarService.class.getName(), nextStartedService());
        assertEquals(0, shadowOf(next).getLastRequestedPermission().requestCode);
    }

    @Test
    public void cancelTurnsBarOffAndIsRememberedWhileDismissingAsksAgain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Dismissing is not the Cancel button. The pop state stays false, so the next start shows
        // the popup again.
        Sap_act_main_launcher.mDialog.cancel();
        assertFalse(Sap_Func.isNotibarPopState(app));

        Activity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog popup = Sap_act_main_launcher.mDialog;
        assertTrue(popup.isShowing());
        // Earlier starts are dropped so the null check below sees only what Cancel did.
        shadowOf(app).clearStartedServices();
        popup.findViewById(R.id.sap_res_btn_can).performClick();
        assertFalse(popup.isShowing());
        assertFalse(Sap_Func.isNotiBarState(app));
        assertTrue(Sap_Func.isNotibarPopState(app));
        assertEquals(HuvleNotiBarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(second).getLastRequestedPermission());

        // After Cancel the choice is remembered: no popup, and the bar stays off.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(Sap_act_main_launcher.mDialog);
        assertFalse(Sap_Func.isNotiBarState(app));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutPopupTheBarStaysOff() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] started = {false};
        // With these arguments no popup is shown, but start-up still reaches onInitSapStartapp and
        // stops the bar.
        Sap_act_main_launcher.initsapStart(host, "key", false, true, new Sap_act_main_launcher.OnLauncher() {
            public void onDialogOkClicked() {}
            public void onDialogCancelClicked() {}
            public void onInitSapStartapp() { started[0] = true; }
            public void onUnknown() {}
        });
        assertTrue(started[0]);
        assertNull(Sap_act_main_launcher.mDialog);
        assertFalse(Sap_Func.isNotiBarState(app));
        assertEquals(HuvleNotiBarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void barShowsConfigIconsAndLabelsAndSearchOpensBrowserHome() {
        Sap_Func.notiUpdate(app);
        assertEquals(HuvleNotiBarService.class.getName(), nextStartedService());

        HuvleNotiBarService service = Robolectric.buildService(HuvleNotiBarService.class).create().get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(Notification.VISIBILITY_SECRET, n.visibility);
        // A fresh inflate with blank icons and labels, so the reapply must set all five itself.
        View bar = View.inflate(app, R.layout.lay_sap_act_noti, null);
        int[] img = {R.id.noti_img1, R.id.noti_img2, R.id.noti_img3, R.id.noti_img4, R.id.noti_img5};
        int[] txt = {R.id.noti_txt1, R.id.noti_txt2, R.id.noti_txt3, R.id.noti_txt4, R.id.noti_txt5};
        for (int i = 0; i < 5; i++) {
            ((ImageView) bar.findViewById(img[i])).setImageDrawable(null);
            ((TextView) bar.findViewById(txt[i])).setText("");
        }
        n.contentView.reapply(app, bar);
        int[] icons = {R.drawable.notibar_icon_1, R.drawable.notibar_icon_2, R.drawable.notibar_icon_3,
                R.drawable.notibar_icon_4, R.drawable.notibar_icon_5};
        String[] labels = {"Notes", "YouTube", "Camera", "Alarm", "Calculator"};
        for (int i = 0; i < 5; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) bar.findViewById(img[i])).getDrawable()).getCreatedFromResId());
            assertEquals(labels[i], ((TextView) bar.findViewById(txt[i])).getText().toString());
        }

        // The search area opens the browser with search_state "Y" and the configured home page as
        // the keyword.
        bar.findViewById(R.id.button6).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(Sap_MainActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Y", search.getStringExtra("search_state"));
        assertEquals(new BrowserSettingObject().getHome(), search.getStringExtra("search_keyword"));

        // A new service is built so that the lock-screen setting shows in the posted visibility.
        Sap_Func.setNotiBarLockScreen(app, true);
        HuvleNotiBarService onLock = Robolectric.buildService(HuvleNotiBarService.class).create().get();
        assertEquals(Notification.VISIBILITY_PUBLIC, shadowOf(onLock).getLastForegroundNotification().visibility);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The services built above leave exactly one notification posted.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Sap_Func.notiCancel(app);
        assertFalse(Sap_Func.isNotiBarState(app));
        assertEquals(HuvleNotiBarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Once the bar is cancelled, a newly created service posts nothing.
        HuvleNotiBarService off = Robolectric.buildService(HuvleNotiBarService.class).create().get();
        assertNull(shadowOf(off).getLastForegroundNotification());
    }

    @Test
    public void suggestScreenTurnsBarOnOrOff() {
        SuggestNotibarActivity on = Robolectric.buildActivity(SuggestNotibarActivity.class).setup().get();
        // Tapping the backdrop keeps the screen open unless it was opened with type "setting".
        on.findViewById(R.id.layout).performClick();
        assertFalse(on.isFinishing());
        on.findViewById(R.id.btnOn).performClick();
        assertTrue(Sap_Func.isNotiBarState(app));
        assertEquals(HuvleNotiBarService.class.getName(), nextStartedService());
        assertEquals(Activity.RESULT_OK, shadowOf(on).getResultCode());
        assertTrue(on.isFinishing());

        SuggestNotibarActivity off = Robolectric.buildActivity(SuggestNotibarActivity.class).setup().get();
        // Any earlier stop is discarded so the check below sees the one from btnOff.
        shadowOf(app).getNextStoppedService();
        off.findViewById(R.id.btnOff).performClick();
        assertFalse(Sap_Func.isNotiBarState(app));
        assertEquals(HuvleNotiBarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(off).getResultCode());
        assertTrue(off.isFinishing());

        Intent fromSettings = new Intent(app, SuggestNotibarActivity.class).putExtra("type", "setting");
        SuggestNotibarActivity setting = Robolectric.buildActivity(SuggestNotibarActivity.class, fromSettings).setup().get();
        assertEquals("Off", ((TextView) setting.findViewById(R.id.txtOff)).getText().toString());
        assertEquals("On", ((TextView) setting.findViewById(R.id.txtOn)).getText().toString());
        setting.findViewById(R.id.layout).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void checkUrlKeepsUrlsAddsSchemeAndSearchesWithChosenEngine() {
        // Surrounding spaces are trimmed and a URL that has a scheme is kept as is.
        assertEquals("https://news.example/a?b=1", Sap_Func.getCheckUrl(" https://news.example/a?b=1 "));
        assertEquals("http://www.example.com/news", Sap_Func.getCheckUrl("www.example.com/news"));
        // Other text becomes a query for the default engine, with spaces turned into "+".
        assertEquals(Sap_Func.SEARCH_ENGINE_2 + "cheap+flights", Sap_Func.getCheckUrl("cheap flights"));

        BrowserSettingObject settings = Sap_Func.getBrowserSettingObject();
        // Engine 3 uses its own query URL, while 0 uses the custom searchurl.
        settings.search = 3;
        Sap_Func.setBrowserSettingObject(settings);
        assertEquals("http://m.search.naver.com/search.naver?query=cheap+flights", Sap_Func.getCheckUrl("cheap flights"));

        settings.search = 0;
        settings.searchurl = "https://find.example/?q=";
        Sap_Func.setBrowserSettingObject(settings);
        assertEquals("https://find.example/?q=cheap+flights", Sap_Func.getCheckUrl("cheap flights"));
    }

    @Test
    public void settingsSurviveSaveAndLoadAndFallBackToDefaults() throws Exception {
        String defaults = JsonUtils.JsonToString(new BrowserSettingObject());
        assertEquals(defaults, JsonUtils.JsonToString(Sap_Func.getBrowserSettingObject()));

        BrowserSettingObject saved = new BrowserSettingObject();
        saved.search = 4;
        saved.home = "https://start.example/";
        saved.javaScript = false;
        saved.textSize = 5;
        saved.proxyHost = "proxy.example";
        Sap_Func.setBrowserSettingObject(saved);
        BrowserSettingObject loaded = Sap_Func.getBrowserSettingObject();
        // Loading reads back from the file and returns a new object, not the one saved.
        assertNotSame(saved, loaded);
        assertEquals(JsonUtils.JsonToString(saved), JsonUtils.JsonToString(loaded));
        assertEquals("https://start.example/", loaded.getHome());

        // An unreadable settings file falls back to defaults instead of throwing.
        File file = new File(Sap_FileUtil.getAbsolutePath() + Sap_Func.SETTING_PATH + Sap_Func.SETTING_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a setting".getBytes());
        }
        assertEquals(defaults, JsonUtils.JsonToString(Sap_Func.getBrowserSettingObject()));
    }
}
