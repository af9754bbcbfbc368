package com.welrilio.sap.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.download.Sap_DownloadActivity;
import com.welrilio.sap.browser.pageinfo.Sap_PageInfoActivity;
import com.welrilio.sap.browser.utils.Sap_BookmarkManager;
import com.welrilio.sap.browser.utils.Sap_Capture_Dialog;
import com.welrilio.sap.browser.utils.Sap_HistoryDatabaseHandler;
import com.welrilio.sap.browser.utils.Sap_HistoryItem;
import com.welrilio.sap.browser.utils.Sap_IncognitoActivity;
import com.welrilio.sap.browser.utils.Sap_Utils;
import com.welrilio.sap.browser.utils.Sap_WebConfirm_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebLongTab_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebView;
import com.welrilio.sap.browser.utils.Sap_WebViewInfo;
import com.welrilio.sap.qrcode.QRCodeManager;
import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.stub.Sap_LoopbackServer;
import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;
import com.welrilio.sap.utils.JsonUtils;
import com.welrilio.sap.vo.SapTabListObject;
import com.welrilio.sap.vo.SapTabObject;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The browser, driven from Sap_MainActivity (or Sap_IncognitoActivity). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * The default home of a fresh settings object, which the browser opens when given no keyword.
     */
    static final String HOME = new BrowserSettingObject().getHome();
    String mOldHome;
    ActivityController<? extends Sap_BrowserActivity> mCtl;

    @Before
    public void setUp() throws Exception {
        // Saved so tearDown can restore the static home URL swapped in below.
        mOldHome = Sap_Func.mHomeUrl;
        Sap_Func.mHomeUrl = Sap_LoopbackServer.start();
        // Cleared so toast() reads only what this test showed.
        Sap_Toast.mToast = null;
        Sap_Toast.mToastTxt = null;
    }

    @After
    public void tearDown() {
        Sap_Func.mHomeUrl = mOldHome;
        Sap_Toast.mToast = null;
        Sap_Toast.mToastTxt = null;
        // Singletons holding tab positions and scans outlive a test; cleared here.
        Sap_WebViewInfo.mInstance = null;
        QRCodeManager.mInstance = null;
    }

    /**
     * With a keyword the browser starts as a search, with "search_state" "Y"; without one it opens
     * its home page or restored tabs.
     */
    Sap_MainActivity open(String keyword) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Sap_MainActivity.class);
        if (keyword != null) in.putExtra("search_state", "Y").putExtra("search_keyword", keyword);
        ActivityController<Sap_MainActivity> c = Robolectric.buildActivity(Sap_MainActivity.class, in).setup();
        // Kept so tests can drive the lifecycle or deliver a new intent later.
        mCtl = c;
        idle();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowWebView web(Sap_BrowserActivity a) {
        return shadowOf(a.mCurrentView.getWebView());
    }

    /**
     * Plays a whole page load without network: a history entry so back and forward have something
     * to move through, then start, title, full progress and finish.
     */
    static void loaded(Sap_BrowserActivity a, String url, String title) {
        WebView w = a.mCurrentView.getWebView();
        shadowOf(w).pushEntryToHistory(url);
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
    }

    static String toast() {
        return Sap_Toast.mToastTxt.getText().toString();
    }

    /**
     * A complete tap, press and release at (1,1).
     */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Opens the more menu, switches it to page 1 or 2 with the radio buttons and returns the view
     * with this id from that page's fragment.
     */
    static View more(Sap_BrowserActivity a, int page, int id) {
        a.findViewById(R.id.action_btn_more_layout).performClick();
        idle();
        ((android.widget.RadioButton) a.findViewById(page == 1 ? R.id.radioBtnOne : R.id.radioBtnTwo)).setChecked(true);
        idle();
        return (page == 1 ? a.mBrowserMorePage1 : a.mBrowserMorePage2).getView().findViewById(id);
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void openHomeOrKeywordAndRestoreTabs() {
        Sap_MainActivity a = open(null);
        assertEquals(1, a.mWebViews.size());
        assertEquals(HOME, a.mCurrentView.getUrl());
        a.newTab("http://two.example/", true);
        a.newTab("http://three.example/", true);
        // Stopping the activity saves the open tabs; the next open restores all three.
        mCtl.pause().stop();

        a = open(null);
        assertEquals(3, a.mWebViews.size());
        assertEquals("http://two.example/", a.mWebViews.get(1).getUrl());

        mCtl.pause().stop();
        // Engine 2: the keyword becomes an engine-2 search with spaces as "+".
        settings(2, "", false);
        assertEquals(Sap_Func.SEARCH_ENGINE_2 + "blue+whale", open("blue whale").mCurrentView.getUrl());
        // A new intent with PARAM_OPEN_URL loads that URL in the running activity.
        mCtl.newIntent(new Intent().putExtra(Sap_BrowserActivity.PARAM_OPEN_URL, "http://four.example/"));
        assertEquals("http://four.example/", mCtl.get().mCurrentView.getUrl());
    }

    @Test
    public void navigate() {
        // Engine 3 picks the search URL checked below.
        settings(3, "", true);
        Sap_MainActivity a = open("http://one.example/");
        View search = a.findViewById(R.id.search);
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Sap_BrowserSearchActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(1010, req.requestCode);
        // The search screen gets the current URL minus its scheme.
        assertEquals("one.example/", req.intent.getStringExtra("extra_search_text"));

        shadowOf(a).receiveResult(req.intent, 1, new Intent().putExtra("searchText", "red apple"));
        String found = "http://m.search.naver.com/search.naver?query=red+apple";
        assertEquals(found, a.mCurrentView.getUrl());
        loaded(a, found, "Search");
        // A URL returned by the search screen is loaded as given, with no scheme added.
        shadowOf(a).receiveResult(req.intent, 0, new Intent().putExtra("url", "two.example").putExtra("newTab", "N"));
        assertEquals("two.example", a.mCurrentView.getUrl());
        loaded(a, "two.example", "Two");

        a.findViewById(R.id.action_back_layout).performClick();
        assertEquals(found, a.mCurrentView.getUrl());
        a.findViewById(R.id.action_forward_layout).performClick();
        assertEquals("two.example", a.mCurrentView.getUrl());
        a.findViewById(R.id.action_btn_home_layout).performClick();
        assertEquals(HOME, a.mCurrentView.getUrl());
        a.findViewById(R.id.action_btn_pageinfo_layout).performClick();
        // The page-info button reloads the page once.
        assertEquals(1, web(a).getReloadInvocations());

        WebView w = a.mCurrentView.getWebView();
        web(a).getWebViewClient().onPageStarted(w, "http://three.example/x", null);
        web(a).getWebChromeClient().onProgressChanged(w, 40);
        // While loading, the bar shows the URL minus its scheme, the progress bar is visible and
        // the icon is the delete one.
        assertEquals("three.example/x", a.mSearch.getText().toString());
        assertEquals(View.VISIBLE, a.mProgressBar.getVisibility());
        assertSame(a.mDeleteIcon, a.mIcon);
        web(a).getWebChromeClient().onProgressChanged(w, 100);
        // Progress 100 hides the bar after a delay within 300 ms, and the icon turns back to
        // refresh.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(View.GONE, a.mProgressBar.getVisibility());
        assertSame(a.mRefreshIcon, a.mIcon);
    }

    @Test
    public void findInPage() {
        Sap_MainActivity a = open("http://one.example/");
        a.findViewById(R.id.lay_option_menu_btn).performClick();
        a.findViewById(R.id.action_page_find).performClick();
        assertEquals(View.VISIBLE, a.mPageFindSrhLayout.getVisibility());
        a.mPageFindEdit.setText("apple");
        // The activity's listener is held inside a wrapper in WebView's private mFindListener
        // field; reading it out lets the test report matches itself.
        WebView.FindListener l = ReflectionHelpers.getField(ReflectionHelpers.getField(a.mCurrentView.getWebView(), "mFindListener"), "mUserFindListener");
        // Ordinal 1 of 4 matches is zero-based, so the text reads "2 /4".
        l.onFindResultReceived(1, 4, true);
        assertEquals("2 /4", a.mPageFindResultTxt.getText().toString());
        // Finishing hides the bar and clears the query.
        a.mPageFindFinishBtn.performClick();
        assertEquals(View.GONE, a.mPageFindSrhLayout.getVisibility());
        assertEquals("", a.mPageFindEdit.getText().toString());
    }

    @Test
    public void optionMenuBookmarkAndHomeScreen() {
        Sap_MainActivity a = open("http://one.example/");
        loaded(a, "http://one.example/", "One");
        a.findViewById(R.id.lay_option_menu_btn).performClick();
        a.findViewById(R.id.action_add_bookmark).performClick();
        assertEquals(a.getString(R.string.sap_bookmark_add), toast());
        a.findViewById(R.id.lay_option_menu_btn).performClick();
        // Adding the same page again only toasts; storage still holds one bookmark, titled from
        // the page.
        a.findViewById(R.id.action_add_bookmark).performClick();
        assertEquals(a.getString(R.string.sap_bookmark_already_add), toast());
        List<Sap_HistoryItem> b = new Sap_BookmarkManager(a).getBookmarks();
        assertEquals(1, b.size());
        assertEquals("One", b.get(0).getTitle());

        a.findViewById(R.id.lay_option_menu_btn).performClick();
        a.findViewById(R.id.action_add_home).performClick();
        // The pinned shortcut reopens Sap_MainActivity with the page URL as "search_keyword", and
        // the option menu closes.
        List<ShortcutInfo> pins = a.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pins.size());
        assertEquals(Sap_MainActivity.class.getName(), pins.get(0).getIntent().getComponent().getClassName());
        assertEquals("http://one.example/", pins.get(0).getIntent().getStringExtra("search_keyword"));
        assertEquals(View.GONE, a.mOptionMenuLayout.getVisibility());
    }

    @Test
    public void longPressLinkAndImage() {
        Sap_MainActivity a = open("http://one.example/");
        WebView w = a.mCurrentView.getWebView();
        String[] urls = {"http://link.example/", "http://img.example/a.png"};
        int[] types = {WebView.HitTestResult.SRC_ANCHOR_TYPE, WebView.HitTestResult.IMAGE_TYPE};
        for (int i = 0; i < 2; i++) {
            // A link and an image get different items: copy shows only for a link, download only
            // for an image.
            web(a).setHitTestResult(ShadowWebView.createHitTestResult(types[i], urls[i]));
            w.performLongClick();
            // The dialog opens from a message on mClickHandler whose data holds the URL under
            // "url".
            Message m = a.mClickHandler.obtainMessage();
            Bundle d = new Bundle();
            d.putString("url", urls[i]);
            m.setData(d);
            m.sendToTarget();
            idle();
            Sap_WebLongTab_Dialog dlg = (Sap_WebLongTab_Dialog) ShadowDialog.getLatestDialog();
            assertTrue(dlg.isShowing());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, dlg.mCopyTabView.getVisibility());
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, dlg.mDownloadTabView.getVisibility());
            (i == 0 ? dlg.mCopyTabView : dlg.mDownloadTabView).performClick();
            assertFalse(dlg.isShowing());
        }
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(urls[0], cb.getPrimaryClip().getItemAt(0).getText().toString());
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(urls[1], shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // The last dialog is the image one; its open item loads in the current tab, its new-tab
        // item in a second tab.
        Sap_WebLongTab_Dialog dlg = (Sap_WebLongTab_Dialog) ShadowDialog.getLatestDialog();
        dlg.mOpenTabView.performClick();
        assertEquals(urls[1], a.mCurrentView.getUrl());
        dlg.mNewTabView.performClick();
        assertEquals(2, a.mWebViews.size());
        assertEquals(urls[1], a.mWebViews.get(1).getUrl());
    }

    @Test
    public void moreMenu() {
        Sap_MainActivity a = open("http://one.example/");
        loaded(a, "http://one.example/", "One");

        tap(more(a, 1, R.id.lay_copy));
        // Choosing an item closes the expanded menu.
        assertEquals(View.GONE, a.mMoreExpandLayout.getVisibility());
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://one.example/", cb.getPrimaryClip().getItemAt(0).getText().toString());

        tap(more(a, 1, R.id.lay_share));
        Intent share = next(a);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing opens a chooser; the page URL is EXTRA_TEXT of the wrapped intent.
        assertEquals("http://one.example/", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        tap(more(a, 1, R.id.lay_bookmark));
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Sap_HistoryBookmarksActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("Bookmarks", r.intent.getStringExtra("CurrentItem"));
        // RESULT_OK with "newTab" "Y" opens the returned URL in a new tab.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("url", "http://bm.example/").putExtra("newTab", "Y"));
        assertEquals(2, a.mWebViews.size());
        assertEquals("http://bm.example/", a.mCurrentView.getUrl());

        tap(more(a, 1, R.id.lay_tab));
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Sap_PageInfoActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1004, r.requestCode);
        // The tab counter on page 1 shows the two open tabs.
        assertEquals("2", a.mBrowserMorePage1.tvTabCount.getText().toString());

        tap(more(a, 1, R.id.lay_add_home));
        assertEquals(1, a.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());

        tap(more(a, 2, R.id.lay_pagesearch));
        assertEquals(View.VISIBLE, a.mPageFindSrhLayout.getVisibility());
        a.onBackPressed();
        tap(more(a, 2, R.id.lay_download));
        assertEquals(Sap_DownloadActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void qrScan() {
        Sap_MainActivity a = open("http://one.example/");
        tap(more(a, 1, R.id.lay_qr));
        // Without the camera permission, a tap asks for it under request code 11001.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(11001, shadowOf(a).getNextStartedActivityForResult().requestCode);

        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.google.zxing.client.android";
        ri.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Registers a ZXing scanner so IntentIntegrator can start it; with none installed it would
        // offer a download instead.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(scan, ri);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grant result 0 is PERMISSION_GRANTED; the browser then starts the scan.
        a.onRequestPermissionsResult(11001, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(scan.getAction(), r.intent.getAction());
        assertEquals(IntentIntegrator.REQUEST_CODE, r.requestCode);

        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://qr.example/").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("http://qr.example/", a.mCurrentView.getUrl());
        // A scanned URL is opened and saved first in the scan history.
        assertEquals("http://qr.example/", QRCodeManager.getInstance().getQRList().get(0).getResultContent());
    }

    @Test
    public void incognitoAndBack() {
        Sap_MainActivity a = open("http://one.example/");
        tap(more(a, 1, R.id.lay_Incognito));
        assertEquals(Sap_IncognitoActivity.class.getName(), next(a).getComponent().getClassName());
        // Switching to incognito starts the other activity and finishes this one; switching back
        // does the same.
        assertTrue(a.isFinishing());

        ActivityController<Sap_IncognitoActivity> c = Robolectric.buildActivity(Sap_IncognitoActivity.class).setup();
        mCtl = c;
        idle();
        Sap_IncognitoActivity i = c.get();
        assertTrue(i.isIncognito());
        assertEquals(i.getColor(R.color.sap_web_incognito_common_color),
                ((android.graphics.drawable.ColorDrawable) i.mActionBar.getBackground()).getColor());
        assertEquals(1, i.mWebViews.size());
        assertEquals(HOME, i.mCurrentView.getUrl());
        tap(more(i, 1, R.id.lay_Incognito));
        assertEquals(i.getString(R.string.normal_mode), i.mBrowserMorePage1.tvIncognito.getText().toString());
        assertEquals(Sap_MainActivity.class.getName(), next(i).getComponent().getClassName());
        assertTrue(i.isFinishing());
    }

    @Test
    public void captureCurrentScreen() throws Exception {
        Sap_MainActivity a = open("http://one.example/");
        tap(more(a, 1, R.id.lay_capture));
        WebView w = a.mCurrentView.getWebView();
        // Robolectric's WebView provider never sets the view's frame; give it the size it was measured to.
        ReflectionHelpers.setField(w, "mRight", w.getMeasuredWidth());
        ReflectionHelpers.setField(w, "mBottom", w.getMeasuredHeight());
        Sap_Capture_Dialog d = (Sap_Capture_Dialog) ShadowDialog.getLatestDialog();
        d.mCurrentCaptureView.performClick();
        assertFalse(d.isShowing());
        // The capture finishes off the main thread; poll up to 500 × 20 ms = 10 s for
        // isOverlapCurrentCapture to clear.
        for (int n = 0; n < 500 && a.isOverlapCurrentCapture; n++) {
            Thread.sleep(20);
            idle();
        }
        // One JPEG ending "_screenshot.jpg" lands in DCIM/Screenshots on external storage.
        File[] shots = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Screenshots").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith("_screenshot.jpg") && shots[0].length() > 0);
        assertEquals(a.getString(R.string.capture_complete), toast());
    }

    @Test
    public void comment() {
        Sap_MainActivity a = open("http://one.example/");
        // Before a page has loaded the memo button only toasts a failure and stays on the page.
        a.findViewById(R.id.action_comment_layout).performClick();
        assertEquals(a.getString(R.string.memo_page_connection_failure_msg), toast());
        assertEquals("http://one.example/", a.mCurrentView.getUrl());

        loaded(a, "http://one.example/", "One");
        // The script's result comes back JSON-quoted; "\"A page\"" must arrive as mt=A page.
        web(a).getLastEvaluatedJavascriptCallback().onReceiveValue("\"A page\"");
        a.findViewById(R.id.action_comment_layout).performClick();
        Uri memo = Uri.parse(a.mCurrentView.getUrl());
        // The memo URL carries v as Base64 of "<device id>|<page URL>", mt as the script's text
        // and ht as the page title.
        assertTrue(memo.getPath().contains("/app/memo/"));
        String v = new String(android.util.Base64.decode(memo.getQueryParameter("v"), 0));
        assertEquals(Sap_Func.getdeviceid(a) + "|http://one.example/", v);
        assertEquals("A page", memo.getQueryParameter("mt"));
        assertEquals("One", memo.getQueryParameter("ht"));

        // Pressing it again on the memo page itself only toasts.
        a.findViewById(R.id.action_comment_layout).performClick();
        assertEquals(a.getString(R.string.memo_page), toast());
    }

    @Test
    public void keywordBar() throws Exception {
        // The setting that turns the keyword bar on.
        Sap_Func.setPreferences(RuntimeEnvironment.getApplication(), "URLSEARCH_DISPLAY", true);
        // as the notification's search button starts it
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Sap_MainActivity.class)
                .putExtra("search_state", "Y").putExtra("search_keyword", HOME);
        ActivityController<Sap_MainActivity> c = Robolectric.buildActivity(Sap_MainActivity.class, in).create().start();
        mCtl = c;
        Sap_MainActivity a = c.get();
        a.showActionBar();
        c.resume();
        LinearLayout bar = a.findViewById(R.id.btn_group);
        // The keyword buttons fill in off the main thread; poll up to 200 × 20 ms = 4 s.
        for (int n = 0; n < 200 && bar.getChildCount() == 0; n++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_btn_group).getVisibility());
        assertEquals(1, bar.getChildCount());
        assertEquals(HOME, ((Button) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        // A keyword button searches KEYWORD_SEARCH_URL with the keyword URL-encoded as UTF-8.
        assertEquals(Sap_LoopbackServer.KEYWORD_SEARCH_URL + java.net.URLEncoder.encode(HOME, "UTF-8"), a.mCurrentView.getUrl());
    }

    @Test
    public void pageDownload() {
        Sap_MainActivity a = open("http://one.example/");
        // The file name comes from the Content-Disposition header and is shown in the confirm
        // dialog.
        web(a).getDownloadListener().onDownloadStart("http://one.example/f.pdf", "UA", "attachment; filename=f.pdf", "application/pdf", 10);
        Sap_WebConfirm_Dialog d = (Sap_WebConfirm_Dialog) ShadowDialog.getLatestDialog();
        assertTrue(d.mContentView.getText().toString().contains("f.pdf"));
        d.mPositiveBtn.performClick();
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        Uri dest = shadowOf(shadowOf(dm).getRequest(0)).getDestination();
        // Confirming queues one DownloadManager request saving to Download/f.pdf under
        // Sap_FileUtil.getAbsolutePath().
        assertEquals(new File(Sap_FileUtil.getAbsolutePath(), android.os.Environment.DIRECTORY_DOWNLOADS + "/f.pdf").getPath(), dest.getPath());
    }

    @Test
    public void exitSettings() throws Exception {
        // Cache, history and cookie clearing on exit all on, so destroy below should wipe each.
        BrowserSettingObject o = Sap_Func.getBrowserSettingObject();
        o.setCache(true);
        o.setClearHistoryExit(true);
        o.setClearCookiesExit(true);
        Sap_Func.setBrowserSettingObject(o);
        Sap_MainActivity a = open("http://one.example/");
        loaded(a, "http://one.example/", "One");
        CookieManager.getInstance().setCookie("http://one.example/", "k=v");
        File junk = new File(a.getCacheDir(), "junk");
        assertTrue(junk.createNewFile());
        assertEquals(1, new Sap_HistoryDatabaseHandler(a).getLastHundredItems().size());
        assertNotNull(CookieManager.getInstance().getCookie("http://one.example/"));
        // Taken before destroy, while mCurrentView still has its WebView.
        ShadowWebView w = web(a);
        // Exit clearing happens on destroy: history rows, cookies and files in the cache dir go,
        // and the WebView's cache is cleared before it is destroyed.
        mCtl.pause().stop().destroy();
        assertEquals(0, new Sap_HistoryDatabaseHandler(a).getLastHundredItems().size());
        assertNull(CookieManager.getInstance().getCookie("http://one.example/"));
        assertFalse(junk.exists());
        assertTrue(w.wasClearCacheCalled());
        assertTrue(w.wasDestroyCalled());
    }

    @Test
    public void fileUploadAndFullscreen() {
        Sap_MainActivity a = open("http://one.example/");
        WebView w = a.mCurrentView.getWebView();
        final Uri[][] got = {null};
        web(a).getWebChromeClient().onShowFileChooser(w, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] v) { got[0] = v; }
        }, null);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        Uri file = Uri.parse("content://files/1");
        // The chosen file comes back as the result's data and reaches the page as a one-element
        // array.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, got[0]);

        loaded(a, "http://one.example/", "One");
        loaded(a, "http://two.example/", "Two");
        View video = new FrameLayout(a);
        final boolean[] hidden = {false};
        // Fullscreen video moves into a container on the window's decor view, hides the WebView
        // and sets FLAG_FULLSCREEN.
        web(a).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() { hidden[0] = true; }
        });
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        assertSame(video.getParent(), a.mFullscreenContainer);
        assertSame(decor, a.mFullscreenContainer.getParent());
        assertEquals(View.GONE, w.getVisibility());
        View holder = a.mFullscreenContainer;
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(fullscreen, a.getWindow().getAttributes().flags & fullscreen);
        // Back only leaves fullscreen: container detached, flag cleared, WebView shown, and the
        // page stays on two.example instead of going back.
        a.onBackPressed();
        assertNull(holder.getParent());
        assertEquals(0, a.getWindow().getAttributes().flags & fullscreen);
        assertEquals(View.VISIBLE, w.getVisibility());
        assertEquals("http://two.example/", a.mCurrentView.getUrl());
    }

    /**
     * Writes the file the browser restores tabs from.
     */
    static void saveTabs(String... urls) {
        List<SapTabObject> l = new ArrayList<>();
        for (String u : urls) l.add(new SapTabObject(u));
        Sap_FileUtil.writeCommonData("/.huvle/.tab/", ".browser_tab.txt", JsonUtils.JsonToString(new SapTabListObject(l)));
    }

    static List<String> urls(Sap_BrowserActivity a) {
        List<String> l = new ArrayList<>();
        for (Sap_WebView w : a.mWebViews) l.add(w.getUrl());
        return l;
    }

    /**
     * search picks the engine by index, 0 meaning searchUrl; restore turns tab restoring on or
     * off.
     */
    static void settings(int search, String searchUrl, boolean restore) {
        BrowserSettingObject o = new BrowserSettingObject();
        o.setSearch(search);
        o.setSearchurl(searchUrl);
        o.setRestoreClosed(restore);
        Sap_Func.setBrowserSettingObject(o);
    }

    @Test
    public void restoreSkipsEmptyEntriesAndOpensKeywordLast() throws Exception {
        // Empty saved entries are skipped and the keyword opens as a tab after the restored ones.
        saveTabs("http://a.example/", "", "http://b.example/", "http://c.example/");
        assertEquals(Arrays.asList("http://a.example/", "http://b.example/", "http://kw.example/"), urls(open("http://kw.example/")));
        // Only empty entries: just the keyword tab.
        saveTabs("", "");
        assertEquals(Arrays.asList("http://kw.example/"), urls(open("http://kw.example/")));
        // A file that is not the expected JSON reads as null, and the browser opens just the
        // keyword.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "/.huvle/.tab/.browser_tab.txt")))) {
            out.writeObject(new ArrayList<>(Arrays.asList("http://a.example/")));
        }
        assertNull(Sap_FileUtil.readCommonData("/.huvle/.tab/.browser_tab.txt"));
        assertEquals(Arrays.asList("http://kw.example/"), urls(open("http://kw.example/")));
        // Restore off: saved tabs are ignored and no keyword opens the home page.
        settings(2, "", false);
        saveTabs("http://a.example/", "http://b.example/");
        assertEquals(Arrays.asList(HOME), urls(open(null)));
    }

    @Test
    public void colorNameGivesItsColor() {
        ColorDrawable d = (ColorDrawable) Sap_Utils.changeStringToDrawable(RuntimeEnvironment.getApplication(), "color", "sap_web_common_color");
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.sap_web_common_color), d.getColor());
    }

    @Test
    public void deleteTabMovesShownPosition() {
        Sap_MainActivity a = open("http://t0.example/");
        // Passing true switches to each new tab, so t4 at position 4 is shown.
        for (int i = 1; i < 5; i++) a.newTab("http://t" + i + ".example/", true);
        Sap_WebViewInfo info = Sap_WebViewInfo.getInstance();
        ShadowWebView first = web(a);

        // Deleting tab 0, before the shown one, moves the position from 4 to 3 and keeps t4 shown.
        ReflectionHelpers.callInstanceMethod(a, "deleteTab", ReflectionHelpers.ClassParameter.from(int.class, 0));
        assertEquals(3, info.getShowPosition());
        assertEquals("http://t4.example/", a.mCurrentView.getUrl());

        // Back with no page history closes the shown tab, destroys its WebView and shows the one
        // before: position 2, t3.
        a.onBackPressed();
        assertTrue(first.wasDestroyCalled());
        assertEquals(2, info.getShowPosition());
        assertEquals("http://t3.example/", a.mCurrentView.getUrl());

        tap(more(a, 1, R.id.lay_tab));
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The tab screen's result shows whatever position Sap_WebViewInfo holds; 0 of [t1, t2, t3]
        // is t1.
        info.setShowPosition(0);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("http://t1.example/", a.mCurrentView.getUrl());
        // Closing shown tab 0 keeps position 0, now t2, leaving [t2, t3].
        a.onBackPressed();
        assertEquals(0, info.getShowPosition());
        assertEquals("http://t2.example/", a.mCurrentView.getUrl());
        assertEquals(Arrays.asList("http://t2.example/", "http://t3.example/"), urls(a));
    }

    @Test
    public void backTwiceWithin1500msExits() {
        Sap_MainActivity a = open("http://one.example/");
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.cmn_finish_msg), toast());
        // Backdates the first press by 1600 ms, past the 1500 ms window, so the next press only
        // arms it again.
        a.mBackPressedTime -= 1600;
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void getCheckUrlPerEngine() {
        // Indexed by engine setting; entry 0 is unused because engine 0 takes the custom
        // searchUrl.
        String[] engines = {null, "https://www.google.com/search?client=notiba&ie=UTF-8&oe=UTF-8&q=", Sap_Func.SEARCH_ENGINE_2,
                "http://m.search.naver.com/search.naver?query=", "http://m.search.daum.net/search?w=tot&q=",
                "http://m.search.daum.net/nate?w=tot&q=", "http://www.baidu.com/s?wd="};
        for (int i = 1; i <= 6; i++) {
            settings(i, "", true);
            assertEquals(engines[i] + "red+apple", Sap_Func.getCheckUrl("red apple"));
        }
        settings(0, "https://s.example/?q=", true);
        assertEquals("https://s.example/?q=red+apple", Sap_Func.getCheckUrl("red apple"));
        // A custom searchUrl without a scheme is ignored in favour of engine 2, and so is an
        // unknown engine index such as 9.
        settings(0, "s.example/?q=", true);
        assertEquals(Sap_Func.SEARCH_ENGINE_2 + "red+apple", Sap_Func.getCheckUrl("red apple"));
        settings(9, "", true);
        assertEquals(Sap_Func.SEARCH_ENGINE_2 + "red+apple", Sap_Func.getCheckUrl("red apple"));
        assertEquals("https://a.example/x", Sap_Func.getCheckUrl("https://a.example/x"));
        assertEquals("http://a.example/x", Sap_Func.getCheckUrl("a.example/x"));
    }

    @Test
    public void historyNewestFirstCappedAt100() {
        Sap_MainActivity a = open("http://one.example/");
        // 101 loads, h0 to h100; only the newest 100 are kept, newest first, so h0 is dropped.
        for (int i = 0; i <= 100; i++) loaded(a, "http://h" + i + ".example/", "H" + i);
        List<Sap_HistoryItem> h = new Sap_HistoryDatabaseHandler(a).getLastHundredItems();
        assertEquals(100, h.size());
        assertEquals("http://h100.example/", h.get(0).getUrl());
        assertEquals("http://h1.example/", h.get(99).getUrl());
    }

    @Test
    public void incognitoRestoresAndRecordsNothing() {
        // Saved tabs exist, yet incognito opens only the home page, accepts no cookies, records no
        // history and does not write its tabs to the saved file.
        saveTabs("http://a.example/", "http://b.example/");
        ActivityController<Sap_IncognitoActivity> c = Robolectric.buildActivity(Sap_IncognitoActivity.class).setup();
        mCtl = c;
        Sap_IncognitoActivity i = c.get();
        assertEquals(Arrays.asList(HOME), urls(i));
        assertFalse(CookieManager.getInstance().acceptCookie());
        loaded(i, "http://secret.example/", "S");
        i.newTab("http://c.example/", true);
        c.pause().stop();
        assertEquals(0, new Sap_HistoryDatabaseHandler(i).getLastHundredItems().size());
        assertFalse(((String) Sap_FileUtil.readCommonData("/.huvle/.tab/.browser_tab.txt")).contains("c.example"));
    }
}
