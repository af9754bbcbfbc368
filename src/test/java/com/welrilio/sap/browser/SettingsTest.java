package com.welrilio.sap.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_Constants;
import com.welrilio.sap.browser.utils.Sap_HistoryDatabaseHandler;
import com.welrilio.sap.browser.utils.Sap_IncognitoActivity;
import com.welrilio.sap.browser.utils.Sap_List_Dialog;
import com.welrilio.sap.browser.utils.Sap_RadioList_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebConfirm_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebEdit_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebView;
import com.welrilio.sap.service.BaseRequestService;
import com.welrilio.sap.service.HuvleNotiBarService;
import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.utils.JsonUtils;
import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;
import com.welrilio.sap.vo.SapTabListObject;
import com.welrilio.sap.vo.SapTabObject;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, the download-folder picker and the advanced settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static final String ROOT = Sap_SettingDownActivity.ROOT_ABSOLUTE_PATH;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sap_Toast keeps its toast in a static field that outlives a test. Clearing it stops one
        // test's toast from being read as the next test's.
        Sap_Toast.mToast = null;
        // the picker's storage root is fixed when its class loads, so earlier tests' folders may remain there
        File download = new File(ROOT + "/Download");
        // Each test starts with an empty Download folder. Later checks rely on it: the empty-list
        // layout at first open, and exactly one child after the name cases.
        deleteAll(download);
        download.mkdirs();
    }

    @Test
    public void settingsButtonOpensSettingsAndEachChoiceIsSavedShownAndUsed() {
        ActivityController<Sap_MainActivity> browser = Robolectric.buildActivity(Sap_MainActivity.class).setup();
        browser.get().findViewById(R.id.action_setting_layout).performClick();
        Intent open = shadowOf(browser.get()).getNextStartedActivity();
        // The browser is paused while settings are open. Resuming it at the end is what makes it
        // pick up the new choices.
        browser.pause();
        Sap_SettingsActivity s = Robolectric.buildActivity(Sap_SettingsActivity.class, open).setup().get();

        assertFalse(s.mCBNotibarState.isChecked());
        s.findViewById(R.id.lay_setting_notibar).performClick();
        assertTrue(Sap_Func.isNotiBarState(app));
        s.mCBNotibarState.performClick();
        assertFalse(Sap_Func.isNotiBarState(app));

        s.findViewById(R.id.lay_browser_mode).performClick();
        pick(s.mDialog, 1);
        s.mDialog.mPositiveBtn.performClick();
        assertEquals(s.getString(R.string.agent_desktop), text(s.mBrowserTxt));
        // List position 1 is stored as agent choice 2, so position and saved value differ by one.
        assertEquals(2, Sap_Func.getBrowserSettingObject().getAgentchoose());

        assertEquals(s.getString(R.string.cmn_setting_default), text(s.mHomePageTxt));
        s.findViewById(R.id.lay_homepage).performClick();
        assertEquals(0, s.mDialog.getSelectPosition());
        pick(s.mDialog, 1);
        s.mDialog.mPositiveBtn.performClick();
        assertEquals(s.getString(R.string.action_blank), text(s.mHomePageTxt));
        s.findViewById(R.id.lay_homepage).performClick();
        pick(s.mDialog, 2);
        // Earlier notibar toggles may have started services too, so they are cleared. The next
        // started service is then the one caused by the home page change.
        shadowOf(app).clearStartedServices();
        type(s.mEditDialog, "www.example.org");
        assertFalse(s.mDialog.isShowing());
        assertEquals("www.example.org", text(s.mHomePageTxt));
        assertEquals("www.example.org", Sap_Func.getBrowserSettingObject().getHome());
        assertEquals(HuvleNotiBarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(HuvleNotiBarService.class).create();
        // With FLAG_NO_CREATE this finds the intent only if the notification bar service
        // registered one with this request code and intent; otherwise it is null.
        PendingIntent searchButton = PendingIntent.getActivity(app, 161526851 + 5,
                new Intent(app, Sap_MainActivity.class), PendingIntent.FLAG_NO_CREATE);
        assertEquals("www.example.org", shadowOf(searchButton).getSavedIntent().getStringExtra("search_keyword"));

        s.findViewById(R.id.lay_search_engine).performClick();
        pick(s.mDialog, 0);
        type(s.mEditDialog, "http://search.example/?q=");
        s.mDialog.mPositiveBtn.performClick();
        assertEquals(s.getString(R.string.custom_url), text(s.mSearchTxt));

        s.finish();
        browser.resume();
        // Runs work posted during resume before the current tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        Sap_WebView tab = browser.get().mCurrentView;
        browser.get().findViewById(R.id.action_btn_home_layout).performClick();
        assertEquals("http://www.example.org", shadowOf(tab.getWebView()).getLastLoadedUrl());
        assertEquals(Sap_WebView.DESKTOP_USER_AGENT, tab.getWebView().getSettings().getUserAgentString());
        browser.get().searchTheWeb("cats");
        assertEquals("http://search.example/?q=cats", shadowOf(tab.getWebView()).getLastLoadedUrl());
    }

    @Test
    // real text widths, so the value is as wide as on a device
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickerCreatesFolderAndTheSettingsKeepTheSavedPath() {
        Sap_SettingsActivity s = Robolectric.buildActivity(Sap_SettingsActivity.class).setup().get();
        assertEquals(Sap_Constants.EXTERNAL_STORAGE + "/Download", text(s.mDownLoadTxt));
        View title = s.findViewById(R.id.tv_down_src_title);
        // The title has a real width and ends before the value starts, so the two do not overlap.
        assertTrue(title.getWidth() > 0 && title.getRight() <= s.mDownLoadTxt.getLeft());
        s.findViewById(R.id.lay_down_src).performClick();
        pick(s.mDialog, 1);
        Intent pickIntent = shadowOf(s).getNextStartedActivityForResult().intent;
        // The picker gets the location relative to the storage root, with no leading slash.
        assertEquals("Download", pickIntent.getStringExtra(Sap_SettingDownActivity.EXTRA_KEY_DOWN_LOCATION));

        Sap_SettingDownActivity p = Robolectric.buildActivity(Sap_SettingDownActivity.class, pickIntent).setup().get();
        assertEquals(View.VISIBLE, p.mDirEmptyLayout.getVisibility());
        p.mMkdirBtn.performClick();
        type(p.mEditDialog, "Music");
        assertEquals(p.getString(R.string.sap_setting_down_mkdir_success_msg), toast());
        assertTrue(new File(ROOT + "/Download/Music").isDirectory());
        assertEquals(View.VISIBLE, p.mDirListLayout.getVisibility());
        shadowOf(p.mDirListView).performItemClick(0);
        p.mSaveBtn.performClick();
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        shadowOf(s).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertFalse(s.mDialog.isShowing());
        // The setting stores the relative path, and the screen shows it under EXTERNAL_STORAGE.
        assertEquals("Download/Music", Sap_Func.getBrowserSettingObject().getDownload());
        assertEquals(Sap_Constants.EXTERNAL_STORAGE + "/Download/Music", text(s.mDownLoadTxt));

        s.findViewById(R.id.lay_down_src).performClick();
        // With a non-default folder saved, the dialog reopens on the second choice.
        assertEquals(1, s.mDialog.getSelectPosition());
        pick(s.mDialog, 0);
        s.mDialog.mPositiveBtn.performClick();
        assertEquals("Download", Sap_Func.getBrowserSettingObject().getDownload());
    }

    @Test
    public void folderNamesFollowTheRulesOnCreateAndRename() {
        Sap_SettingDownActivity p = picker("Download");
        String[][] cases = {
                {"", p.getString(R.string.sap_setting_down_mkdir_empty_dir_name_msg)},
                {".hidden", p.getString(R.string.sap_setting_down_dir_start_name_validate_msg)},
                {"a*b", p.getString(R.string.sap_setting_down_dir_name_validate_msg)},
                {"새 폴더-1_b", p.getString(R.string.sap_setting_down_mkdir_success_msg)},
                {"새 폴더-1_b", p.getString(R.string.sap_setting_down_mkdir_fail_msg)}};
        for (String[] c : cases) {
            p.mMkdirBtn.performClick();
            type(p.mEditDialog, c[0]);
            // The input is the assertion message, so a failure names its case. Order matters: the
            // repeated name succeeds once and then fails because the folder exists.
            assertEquals(c[0], c[1], toast());
        }
        // Empty, dot-prefixed and "*" names create nothing, so only the one valid folder is there.
        assertEquals(1, new File(ROOT + "/Download").list().length);

        longPress(p, 0).mModifyView.performClick();
        assertEquals("새 폴더-1_b", p.mEditDialog.getEdit1Msg());
        // A rejected name leaves the edit dialog open, so the same dialog takes the next attempt.
        type(p.mEditDialog, ".x");
        assertEquals(p.getString(R.string.sap_setting_down_dir_start_name_validate_msg), toast());
        type(p.mEditDialog, "Docs");
        assertEquals(p.getString(R.string.sap_setting_down_rename_dir_success_msg), toast());
        assertTrue(new File(ROOT + "/Download/Docs").isDirectory());
        assertEquals("Docs", p.mChildDirList.get(0).getDirName());
    }

    @Test
    public void breadcrumbsFollowThePathAndUpGoesToTheParent() {
        new File(ROOT + "/Download/a/b").mkdirs();
        Sap_SettingDownActivity p = picker("Download/a/b");
        LinearLayout crumbs = p.mDirPathContainerLayout;
        // The crumbs are "home" plus one per path part: "Download/a/b" gives 4.
        assertEquals(4, crumbs.getChildCount());
        String[] names = {"home", "Download", "a", "b"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) crumbs.getChildAt(i).findViewById(R.id.filepath_txt)).getText().toString());
            // Only the last crumb, the current folder, is fully opaque; the others are at 0.6.
            assertEquals(i == 3 ? 1f : 0.6f, crumbs.getChildAt(i).getAlpha(), 0.001f);
        }
        // Internal paths carry a leading slash, unlike the extra passed in.
        assertEquals("/Download/a", p.mParentPath);

        p.mDirPrevBtn.performClick();
        assertEquals("/Download/a", p.mCurrentPath);
        assertEquals("b", p.mChildDirList.get(0).getDirName());
        assertEquals(3, crumbs.getChildCount());

        crumbs.getChildAt(0).performClick();
        // The root is the empty path, and going up from it stays there.
        assertEquals("", p.mCurrentPath);
        assertEquals(1, crumbs.getChildCount());
        p.mDirPrevBtn.performClick();
        assertEquals("", p.mCurrentPath);
        p.mSaveBtn.performClick();
        // Saving at the root returns an empty location.
        assertEquals("", shadowOf(p).getResultIntent().getStringExtra(Sap_SettingDownActivity.EXTRA_KEY_DOWN_LOCATION));

        // A location that does not exist opens at "/Download" instead.
        assertEquals("/Download", picker("Gone").mCurrentPath);
    }

    @Test
    public void deletingTheFolderInUseResetsTheDownloadSetting() throws Exception {
        new File(ROOT + "/Download/other").mkdirs();
        new File(ROOT + "/Download/used/sub").mkdirs();
        new File(ROOT + "/Download/used/sub/f.txt").createNewFile();
        // a link to a missing folder is a child that lists as null
        java.nio.file.Files.createSymbolicLink(new File(ROOT + "/Download/used/sub/link").toPath(), new File("gone").toPath());
        BrowserSettingObject set = Sap_Func.getBrowserSettingObject();
        // The folder about to be deleted is made the download setting first.
        set.setDownload("Download/used");
        Sap_Func.setBrowserSettingObject(set);
        Sap_SettingDownActivity p = picker("Download/used");
        // Going up lists "other" and "used" side by side.
        p.mDirPrevBtn.performClick();
        assertEquals("/Download", p.mCurrentPath);

        delete(p, "other");
        // Deleting a folder that is not in use leaves the setting alone.
        assertEquals("Download/used", Sap_Func.getBrowserSettingObject().getDownload());
        delete(p, "used");
        assertEquals(p.getString(R.string.sap_setting_down_delete_dir_success_msg), toast());
        assertFalse(new File(ROOT + "/Download/used").exists());
        // Deleting the folder in use resets the setting to "Download".
        assertEquals("Download", Sap_Func.getBrowserSettingObject().getDownload());
        assertEquals(View.VISIBLE, p.mDirEmptyLayout.getVisibility());
    }

    @Test
    public void advancedRowsSaveVersionShowsAndTenTapsRevealSync() {
        Sap_SettingsActivity s = Robolectric.buildActivity(Sap_SettingsActivity.class).setup().get();
        s.findViewById(R.id.lay_advanced).performClick();
        ActivityController<Sap_AdvancedSettingsActivity> c = Robolectric.buildActivity(
                Sap_AdvancedSettingsActivity.class, shadowOf(s).getNextStartedActivity()).setup();
        Sap_AdvancedSettingsActivity a = c.get();
        assertEquals(Sap_Func.getVersionname() + "(" + app.getString(R.string.app_name) + ")", text(a.mAppVersionTxt));

        a.findViewById(R.id.advanced_image_block_layout).performClick();
        assertTrue(a.mCBImageBlock.isChecked());
        assertTrue(Sap_Func.getBrowserSettingObject().isBlockImages());

        // Nine taps keep the sync row hidden; the tenth reveals it.
        for (int i = 0; i < 9; i++) a.mAppVersionCheckLayout.performClick();
        assertEquals(View.GONE, a.mAppSyncLayout.getVisibility());
        a.mAppVersionCheckLayout.performClick();
        assertEquals(View.VISIBLE, a.mAppSyncLayout.getVisibility());
        a.mAppSyncLayout.performClick();
        a.mConfirmDialog.mPositiveBtn.performClick();
        Intent sync = shadowOf(a).getNextStartedService();
        assertEquals(BaseRequestService.class.getName(), sync.getComponent().getClassName());
        assertEquals(500, sync.getIntExtra("extra_sync_type", -1));
        // Starting a sync hides the row again.
        assertEquals(View.GONE, a.mAppSyncLayout.getVisibility());
        assertTrue(a.mProgressDialog.isShowing());
        // A pause and resume dismisses the progress dialog.
        c.pause().resume();
        assertFalse(a.mProgressDialog.isShowing());
    }

    @Test
    public void advancedCheckboxesRoundTripAndTheBrowserHonoursThem() throws Exception {
        Sap_AdvancedSettingsActivity a = Robolectric.buildActivity(Sap_AdvancedSettingsActivity.class).setup().get();
        int[] rows = {R.id.advanced_del_temp_file_layout, R.id.advanced_clear_history_exit_layout,
                R.id.advanced_clear_cookies_exit_layout, R.id.advanced_image_block_layout,
                R.id.advanced_cookies_permission_layout, R.id.advanced_start_tab_layout,
                R.id.advanced_incognito_cookies_permission_layout};
        // One click per row; the asserts below give the state each row ends in.
        for (int row : rows) a.findViewById(row).performClick();
        BrowserSettingObject set = Sap_Func.getBrowserSettingObject();
        assertTrue(set.isCache() && set.isClearHistoryExit() && set.isClearCookiesExit() && set.isBlockImages()
                && !set.isCookies() && !set.isRestoreClosed() && set.isIncognitoCookies());

        // A new activity reads the saved settings back, so its checkboxes show what was stored.
        Sap_AdvancedSettingsActivity again = Robolectric.buildActivity(Sap_AdvancedSettingsActivity.class).setup().get();
        CheckBox[] boxes = {again.mCBDelTempFile, again.mCBClearHistoryExit, again.mCBClearCookiesExit,
                again.mCBImageBlock, again.mCBCookiesPermission, again.mCBStartTab, again.mCBIncognitoCookiesPermission};
        boolean[] expected = {true, true, true, true, false, false, true};
        for (int i = 0; i < boxes.length; i++) assertEquals(expected[i], boxes[i].isChecked());
        again.mCBImageBlock.performClick();
        assertFalse(Sap_Func.getBrowserSettingObject().isBlockImages());
        // Image blocking is turned back on for the browser check below.
        again.mCBImageBlock.performClick();

        new Sap_HistoryDatabaseHandler(app).visitHistorySite("http://a.example/", "A");
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");
        // Two tabs are saved, but with restoring turned off the browser opens with one.
        Sap_FileUtil.writeCommonData("/.huvle/.tab/", ".browser_tab.txt", JsonUtils.JsonToString(new SapTabListObject(
                Arrays.asList(new SapTabObject("http://t1.example/"), new SapTabObject("http://t2.example/")))));
        ActivityController<Sap_MainActivity> browser = Robolectric.buildActivity(Sap_MainActivity.class).setup();
        assertEquals(1, browser.get().mWebViews.size());
        WebSettings settings = browser.get().mCurrentView.getWebView().getSettings();
        assertTrue(settings.getBlockNetworkImage());
        assertFalse(CookieManager.getInstance().acceptCookie());
        File cached = new File(app.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        // Destroying the browser applies the exit options: temp files, history and cookies are
        // cleared.
        browser.pause().stop().destroy();
        assertFalse(cached.exists());
        assertTrue(new Sap_HistoryDatabaseHandler(app).getLastHundredItems().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://a.example/"));

        Robolectric.buildActivity(Sap_IncognitoActivity.class).setup();
        // The incognito cookie option accepts cookies there even though normal browsing refuses
        // them.
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void clearHistoryCookiesAndCacheAfterConfirmAndSaySo() throws Exception {
        Sap_AdvancedSettingsActivity a = Robolectric.buildActivity(Sap_AdvancedSettingsActivity.class).setup().get();
        new Sap_HistoryDatabaseHandler(app).visitHistorySite("http://a.example/", "A");
        a.findViewById(R.id.advanced_clear_history_layout).performClick();
        // Nothing is cleared until the dialog is confirmed.
        assertFalse(new Sap_HistoryDatabaseHandler(app).getLastHundredItems().isEmpty());
        a.mConfirmDialog.mPositiveBtn.performClick();
        // These toasts come from work that finishes later, so they are waited for. Clearing the
        // cache at 333 shows its toast at once.
        assertEquals(a.getString(R.string.message_clear_history), waitToast());
        assertTrue(new Sap_HistoryDatabaseHandler(app).getLastHundredItems().isEmpty());

        CookieManager.getInstance().setCookie("http://a.example/", "k=v");
        assertNotNull(CookieManager.getInstance().getCookie("http://a.example/"));
        a.findViewById(R.id.advanced_clear_cookies_layout).performClick();
        a.mConfirmDialog.mPositiveBtn.performClick();
        assertEquals(a.getString(R.string.message_cookies_cleared), waitToast());
        assertNull(CookieManager.getInstance().getCookie("http://a.example/"));

        File cached = new File(app.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        a.findViewById(R.id.advanced_clear_cache_layout).performClick();
        assertEquals(a.getString(R.string.message_cache_cleared), toast());
        assertFalse(cached.exists());
    }

    private Sap_SettingDownActivity picker(String location) {
        Intent intent = new Intent(app, Sap_SettingDownActivity.class)
                .putExtra(Sap_SettingDownActivity.EXTRA_KEY_DOWN_LOCATION, location);
        return Robolectric.buildActivity(Sap_SettingDownActivity.class, intent).setup().get();
    }

    /**
     * The long-click listener is called directly with a null row view. The menu it opens is the
     * latest dialog.
     */
    private static Sap_List_Dialog longPress(Sap_SettingDownActivity p, int position) {
        p.mDirListView.getOnItemLongClickListener().onItemLongClick(p.mDirListView, null, position, position);
        return (Sap_List_Dialog) ShadowDialog.getLatestDialog();
    }

    private static void delete(Sap_SettingDownActivity p, String name) {
        // Linear search by name; a name that is not listed runs past the end of the list and
        // throws.
        int position = 0;
        while (!p.mChildDirList.get(position).getDirName().equals(name)) position++;
        longPress(p, position).mDeleteView.performClick();
        Sap_WebConfirm_Dialog confirm = p.mConfirmDialog;
        assertTrue(confirm.isShowing());
        confirm.mPositiveBtn.performClick();
        assertFalse(new File(ROOT + "/Download/" + name).exists());
    }

    private static void pick(Sap_RadioList_Dialog dialog, int position) {
        assertTrue(dialog.isShowing());
        // The row view comes from the adapter and is clicked, as a tap on that row would be.
        dialog.mRadioListAdapter.getView(position, null, dialog.mRadioListView).performClick();
    }

    private static void type(Sap_WebEdit_Dialog dialog, String text) {
        assertTrue(dialog.isShowing());
        dialog.mEdit1Edit.setText(text);
        dialog.mPositiveBtn.performClick();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * ShadowToast only proves a toast was shown; its text is read from Sap_Toast's own view.
     */
    private static String toast() {
        assertNotNull(ShadowToast.getLatestToast());
        return text(Sap_Toast.mToastTxt);
    }

    private static String waitToast() throws InterruptedException {
        // Polls up to 100 times 20 ms, about 2 s, running the main looper between sleeps.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = toast();
        // Reset so the next wait needs a new toast instead of returning this one.
        ShadowToast.reset();
        return shown;
    }

    private static void deleteAll(File file) {
        // listFiles returns null for plain files and missing paths, which ends the recursion.
        // Children go first, since a folder deletes only when empty.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }
}
