package com.welrilio.sap.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.welrilio.sap.R;
import com.welrilio.sap.browser.pageinfo.Sap_PageInfoActivity;
import com.welrilio.sap.browser.utils.Sap_BookmarkManager;
import com.welrilio.sap.browser.utils.Sap_HistoryDatabaseHandler;
import com.welrilio.sap.browser.utils.Sap_HistoryItem;
import com.welrilio.sap.browser.utils.Sap_WebEdit_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebViewInfo;
import com.welrilio.sap.qrcode.QRCodeManager;
import com.welrilio.sap.stub.Sap_LoopbackServer;
import com.welrilio.sap.utils.JsonUtils;
import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;
import com.welrilio.sap.vo.SapTabListObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The browser's screens as the browser opens them and takes their results back. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreensTest {

    /**
     * The home URL in effect before the test; setUp swaps it and tearDown puts it back.
     */
    private String mHomeUrl;
    private Sap_MainActivity browser;
    private Intent request;

    @Before
    public void setUp() throws Exception {
        mHomeUrl = Sap_Func.mHomeUrl;
        Sap_Func.mHomeUrl = Sap_LoopbackServer.start();
        // These are static singletons; clearing them keeps a toast, tab position or QR list from
        // an earlier test out of this one.
        Sap_Toast.mToast = null;
        Sap_WebViewInfo.mInstance = null;
        QRCodeManager.mInstance = null;
    }

    @After
    public void tearDown() {
        Sap_Func.mHomeUrl = mHomeUrl;
        Sap_Toast.mToast = null;
        Sap_WebViewInfo.mInstance = null;
    }

    /**
     * Robolectric's paused looper runs nothing posted to the main thread until it is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openBrowser() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Sap_MainActivity.class)
                .putExtra("search_keyword", "http://start.example/");
        browser = Robolectric.buildActivity(Sap_MainActivity.class, in).setup().get();
        idle();
    }

    /**
     * Only ACTION_UP is sent, at (1,1); the views driven through this react to the release alone.
     */
    private static void touchUp(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private void moreItem(int id) {
        browser.findViewById(R.id.action_btn_more_layout).performClick();
        idle();
        touchUp(browser.findViewById(id));
    }

    /**
     * Takes the activity the browser last started for a result, checks its class and request code,
     * keeps its intent for handBack and builds the screen from that same intent so it sees the
     * browser's extras.
     */
    private <T extends Activity> T launched(Class<T> cls, int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        request = r.intent;
        T screen = Robolectric.buildActivity(cls, r.intent).setup().get();
        idle();
        return screen;
    }

    /**
     * The screen must already be finishing; its result code and data reach the browser matched to
     * the kept request intent.
     */
    private void handBack(Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(browser).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * Builds a fresh row outside the list, so only listeners on the row's own views fire, never
     * the list's item-click listener.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String toast() {
        return Sap_Toast.mToastTxt.getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Stands in for a finished load without network: the title arrives first, then page-finished
     * with the URL.
     */
    private void visit(String url, String title) {
        WebView wv = browser.mCurrentView.getWebView();
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, title);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
    }

    private void bookmark(String url, String title) {
        new Sap_BookmarkManager(RuntimeEnvironment.getApplication()).addBookmark(new Sap_HistoryItem(url, title, 1));
    }

    private Sap_HistoryBookmarksActivity openBookmarks() {
        moreItem(R.id.lay_bookmark);
        return launched(Sap_HistoryBookmarksActivity.class, 1003);
    }

    @Test
    public void searchScreenSearchesTypedTextAndOpensBookmarks() {
        bookmark("http://mark.example/", "Mark");
        openBrowser();
        TextView bar = browser.findViewById(R.id.search);
        touchUp(bar);
        Sap_BrowserSearchActivity search = launched(Sap_BrowserSearchActivity.class, 1010);
        assertEquals("start.example/", search.mSearchEdit.getText().toString());

        search.mSearchEdit.setText("blue cats");
        search.mSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Result code 1 carries typed text under "searchText"; the browser turns it into a search
        // through getCheckUrl.
        assertEquals(1, shadowOf(search).getResultCode());
        assertEquals("blue cats", shadowOf(search).getResultIntent().getStringExtra("searchText"));
        handBack(search);
        assertEquals(Sap_Func.getCheckUrl("blue cats"), browser.mCurrentView.getUrl());

        touchUp(bar);
        search = launched(Sap_BrowserSearchActivity.class, 1010);
        ListView list = search.findViewById(R.id.list_bookmarks);
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).performClick();
        // Result code 0 carries a chosen URL; "newTab" is "N" for the current tab and "Y" for a
        // new one.
        assertEquals(0, shadowOf(search).getResultCode());
        assertEquals("N", shadowOf(search).getResultIntent().getStringExtra("newTab"));
        handBack(search);
        // "N" loads into the existing tab, so the count stays at one.
        assertEquals(1, browser.mWebViews.size());
        assertEquals("http://mark.example/", browser.mCurrentView.getUrl());

        touchUp(bar);
        search = launched(Sap_BrowserSearchActivity.class, 1010);
        list = search.findViewById(R.id.list_bookmarks);
        row(list, 0).performLongClick();
        Sap_BookMarkPage page = (Sap_BookMarkPage) search.getSupportFragmentManager().findFragmentById(R.id.browser_search_bookmark_frame);
        page.mBookMarkLongTabDialog.mNewTabView.performClick();
        assertEquals("Y", shadowOf(search).getResultIntent().getStringExtra("newTab"));
        handBack(search);
        assertEquals(2, browser.mWebViews.size());
        assertEquals("http://mark.example/", browser.mCurrentView.getUrl());

        touchUp(bar);
        search = launched(Sap_BrowserSearchActivity.class, 1010);
        list = search.findViewById(R.id.list_bookmarks);
        // The row's lay3 button deletes the bookmark from storage as well as from the list; with
        // none left the empty layout shows.
        row(list, 0).findViewById(R.id.list_bookmarks_lay3).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new Sap_BookmarkManager(search).getBookmarks().size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.bookmark_empty_layout).getVisibility());
    }

    @Test
    public void historyAndBookmarksOpenStarAndOpenInNewTab() {
        openBrowser();
        visit("http://old.example/", "Old");
        visit("http://new.example/", "New");
        Sap_HistoryBookmarksActivity screen = openBookmarks();
        // The browser asks for the bookmarks tab by name; pager page 1 is that tab.
        assertEquals("Bookmarks", request.getStringExtra("CurrentItem"));
        assertEquals(screen.TAB_BOOKMARK, screen.mCurrentTab);
        assertEquals(1, screen.mViewPager.getCurrentItem());
        assertFalse(screen.mBookMarkPage.isDeleteBookMark());

        screen.mHistoryTabLayout.performClick();
        idle();
        assertEquals(screen.TAB_HISTORY, screen.mCurrentTab);
        ListView history = screen.mHistoryPage.mHistoryListView;
        // History lists newest first.
        View newest = row(history, 0);
        assertEquals("New", ((TextView) newest.findViewById(R.id.tv_bookmarks_title)).getText().toString());
        assertEquals("http://old.example/", ((TextView) row(history, 1).findViewById(R.id.tv_bookmarks_url)).getText().toString());

        // On a history row lay3 toggles the star: the first click bookmarks the page and updates
        // the bookmark tab, the second removes it.
        newest.findViewById(R.id.list_bookmarks_lay3).performClick();
        assertEquals("http://new.example/", new Sap_BookmarkManager(screen).getBookmarks().get(0).getUrl());
        assertEquals("New", screen.mBookMarkPage.mBookMarkArrayList.get(0).getTitle());
        row(history, 0).findViewById(R.id.list_bookmarks_lay3).performClick();
        assertEquals(0, new Sap_BookmarkManager(screen).getBookmarks().size());
        assertFalse(screen.mBookMarkPage.isDeleteBookMark());

        row(history, 1).performClick();
        assertEquals("N", shadowOf(screen).getResultIntent().getStringExtra("newTab"));
        handBack(screen);
        assertEquals("http://old.example/", browser.mCurrentView.getUrl());

        bookmark("http://mark.example/", "Mark");
        screen = openBookmarks();
        row(screen.mBookMarkPage.mBookMarkListView, 0).performLongClick();
        assertTrue(screen.mBookMarkPage.mBookMarkLongTabDialog.isShowing());
        screen.mBookMarkPage.mBookMarkLongTabDialog.mNewTabView.performClick();
        assertEquals("Y", shadowOf(screen).getResultIntent().getStringExtra("newTab"));
        handBack(screen);
        assertEquals(2, browser.mWebViews.size());
        assertEquals("http://mark.example/", browser.mCurrentView.getUrl());
    }

    @Test
    public void bookmarkEditRefusesEmptyTitleOrUrl() {
        bookmark("http://b.example/", "Beta");
        bookmark("http://c.example/", "Gamma");
        openBrowser();
        Sap_BookMarkPage page = openBookmarks().mBookMarkPage;
        // Row 1 is "Gamma", the second bookmark added.
        row(page.mBookMarkListView, 1).performLongClick();
        page.mBookMarkLongTabDialog.mModifyView.performClick();
        Sap_WebEdit_Dialog edit = page.mBookMarkEditDialog;
        assertTrue(edit.isShowing());
        assertEquals("Gamma", edit.getEdit1Msg());

        // An empty title, then an empty URL, is refused with a toast; the dialog stays open and
        // storage keeps the old entry.
        edit.mEdit1Edit.setText("");
        edit.mPositiveBtn.performClick();
        assertEquals(str(R.string.sap_bookmark_edit_title_empty), toast());
        edit.mEdit1Edit.setText("Alpha");
        edit.mEdit2Edit.setText("");
        edit.mPositiveBtn.performClick();
        assertEquals(str(R.string.sap_bookmark_edit_path_empty), toast());
        assertTrue(edit.isShowing());
        assertEquals("Gamma", new Sap_BookmarkManager(page.mContext).getBookmarks().get(1).getTitle());

        // Once saved, the edited entry ("Alpha") is expected first in both storage and the page's
        // list.
        edit.mEdit2Edit.setText("http://a.example/");
        edit.mPositiveBtn.performClick();
        assertFalse(edit.isShowing());
        Sap_HistoryItem first = new Sap_BookmarkManager(page.mContext).getBookmarks().get(0);
        assertEquals("Alpha", first.getTitle());
        assertEquals("http://a.example/", first.getUrl());
        assertEquals("Alpha", page.mBookMarkArrayList.get(0).getTitle());
    }

    @Test
    public void removeChildByUrlDropsOnlyThatBookmarkAndUnstarsHistory() {
        bookmark("http://a.example/", "A");
        bookmark("http://b.example/", "B");
        openBrowser();
        visit("http://b.example/", "B");
        Sap_HistoryBookmarksActivity screen = openBookmarks();
        // The history page keeps the set of bookmarked URLs it draws stars from.
        assertTrue(screen.mHistoryPage.mBookMarkUrls.contains("http://b.example/"));
        Sap_BookMarkPage page = screen.mBookMarkPage;

        // An unknown URL leaves the list untouched.
        page.removeChild("http://none.example/");
        assertEquals(2, page.mBookMarkArrayList.size());

        row(page.mBookMarkListView, 1).performLongClick();
        page.mBookMarkLongTabDialog.mDeleteView.performClick();
        assertFalse(page.mBookMarkLongTabDialog.isShowing());
        assertEquals(1, page.mBookMarkArrayList.size());
        assertEquals("http://a.example/", new Sap_BookmarkManager(screen).getBookmarks().get(0).getUrl());
        assertFalse(screen.mHistoryPage.mBookMarkUrls.contains("http://b.example/"));
    }

    @Test
    public void titleBarDeleteEmptiesTheShownTabAfterConfirm() {
        bookmark("http://a.example/", "A");
        openBrowser();
        visit("http://a.example/", "A");
        Sap_HistoryBookmarksActivity screen = openBookmarks();
        // The title-bar delete acts on the shown tab and asks first, with a message naming what it
        // will empty.
        screen.mDeleteBtn.performClick();
        assertEquals(str(R.string.sap_bookmark_delete_msg), screen.mConfirmDialog.mContentView.getText().toString());
        screen.mConfirmDialog.mPositiveBtn.performClick();
        assertEquals(0, new Sap_BookmarkManager(screen).getBookmarks().size());
        assertTrue(screen.mHistoryPage.mBookMarkUrls.isEmpty());
        assertEquals(View.VISIBLE, screen.mBookMarkPage.mBookMarkEmptyLayout.getVisibility());
        // With nothing left, delete shows a not-found toast instead of the dialog.
        screen.mDeleteBtn.performClick();
        assertEquals(str(R.string.sap_bookmark_not_found_msg), toast());

        screen.mHistoryTabLayout.performClick();
        idle();
        screen.mDeleteBtn.performClick();
        assertEquals(str(R.string.sap_history_delete_msg), screen.mConfirmDialog.mContentView.getText().toString());
        screen.mConfirmDialog.mPositiveBtn.performClick();
        assertFalse(screen.mConfirmDialog.isShowing());
        assertEquals(0, new Sap_HistoryDatabaseHandler(screen).getLastHundredItems().size());
        assertEquals(View.VISIBLE, screen.mHistoryPage.mHistoryEmptyTxt.getVisibility());
        screen.mDeleteBtn.performClick();
        assertEquals(str(R.string.sap_history_not_found_msg), toast());
    }

    private Sap_PageInfoActivity openTabs() throws InterruptedException {
        List<Runnable> background = new ArrayList<>();
        // Captures each AsyncTask's work instead of running it, so launching the tab screen starts
        // nothing in the background.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        moreItem(R.id.lay_tab);
        Sap_PageInfoActivity tabs = launched(Sap_PageInfoActivity.class, 1004);
        // Restore the default executor before anything else is queued, so later tasks in the test
        // run normally.
        ShadowPausedAsyncTask.reset();
        // The first captured task is the tab screen's; here it runs on a real second thread.
        Thread worker = new Thread(background.get(0));
        worker.start();
        worker.join();
        // rows are views, so the task's worker thread builds none of them
        assertEquals(0, tabs.mWebPageListView.getChildCount());
        // Delivers the task's result to the main thread, where the rows are built and the progress
        // layout hidden.
        idle();
        assertFalse(tabs.mPageProgressLayout.getVisibility() == View.VISIBLE);
        return tabs;
    }

    /**
     * Joins the last URL of each saved tab with spaces; an empty saved list gives "".
     */
    private static String savedTabs() {
        StringBuilder s = new StringBuilder();
        SapTabListObject o = JsonUtils.JsonToObj((String) Sap_FileUtil.readCommonData("/.huvle/.tab/.browser_tab.txt"), SapTabListObject.class);
        for (int i = 0; i < o.getSapTabList().size(); i++) {
            s.append(o.getSapTabList().get(i).getLasturl()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void tabScreenShowsClosesAndOpensTabs() throws Exception {
        openBrowser();
        visit("http://start.example/", "Start");
        Sap_PageInfoActivity tabs = openTabs();
        LinearLayout rows = tabs.mWebPageListView;
        assertEquals(1, rows.getChildCount());
        assertEquals("Start", ((TextView) rows.getChildAt(0).findViewById(R.id.pageinfo_item_title)).getText().toString());
        // The add button opens the settings' home page, not the URL the browser was started with.
        tabs.mAddBtn.performClick();
        handBack(tabs);
        assertEquals(2, browser.mWebViews.size());
        String home = Sap_Func.getBrowserSettingObject().getHome();
        assertEquals(home, browser.mCurrentView.getUrl());

        tabs = openTabs();
        rows = tabs.mWebPageListView;
        assertEquals(2, rows.getChildCount());
        assertNotNull(((android.widget.ImageView) rows.getChildAt(1).findViewById(R.id.pageinfo_item_image)).getDrawable());
        rows.getChildAt(0).findViewById(R.id.pageinfo_item_img_layout).performClick();
        handBack(tabs);
        assertEquals("http://start.example/", browser.mCurrentView.getUrl());

        tabs = openTabs();
        // Closing a row rewrites the saved tab file at once, before the screen returns.
        tabs.mWebPageListView.getChildAt(0).findViewById(R.id.pageinfo_close).performClick();
        assertEquals(1, tabs.mWebPageListView.getChildCount());
        assertEquals(home, savedTabs());
        tabs.finish();
        handBack(tabs);
        assertEquals(1, browser.mWebViews.size());
        assertEquals(home, browser.mCurrentView.getUrl());

        tabs = openTabs();
        // Delete-all waits for the confirm dialog; until then every row stays.
        tabs.mDelAllBtn.performClick();
        assertEquals(1, tabs.mWebPageListView.getChildCount());
        tabs.mConfirmDialog.mPositiveBtn.performClick();
        assertEquals(View.VISIBLE, tabs.mPageEmptyLayout.getVisibility());
        assertEquals("", savedTabs());
        tabs.finish();
        handBack(tabs);
        // Even with every tab deleted the browser keeps one tab at the home page.
        assertEquals(1, browser.mWebViews.size());
        assertEquals(home, browser.mCurrentView.getUrl());
    }

    @Test
    public void closingATabKeepsTheShownTabShown() throws Exception {
        openBrowser();
        // Passing false adds tabs without switching, so tab 0 stays shown.
        browser.newTab("http://two.example/", false);
        browser.newTab("http://three.example/", false);
        browser.newTab(null, false);
        Sap_PageInfoActivity tabs = openTabs();
        assertEquals(0, Sap_WebViewInfo.getInstance().getShowPosition());
        // Closing a tab after the shown one leaves the position alone.
        tabs.mWebPageListView.getChildAt(3).findViewById(R.id.pageinfo_close).performClick();
        assertEquals(0, Sap_WebViewInfo.getInstance().getShowPosition());
        // Closing the shown tab 0 of [start, two, three] leaves [two, three] at position 1, so
        // three ends up shown.
        tabs.mWebPageListView.getChildAt(0).findViewById(R.id.pageinfo_close).performClick();
        assertEquals(1, Sap_WebViewInfo.getInstance().getShowPosition());
        assertEquals(2, tabs.mWebPageListView.getChildCount());
        // Closing a tab before the shown one shifts the position down, from 1 to 0, and three
        // stays shown.
        tabs.mWebPageListView.getChildAt(0).findViewById(R.id.pageinfo_close).performClick();
        assertEquals(0, Sap_WebViewInfo.getInstance().getShowPosition());
        tabs.finish();
        handBack(tabs);
        assertEquals("http://three.example/", browser.mCurrentView.getUrl());
    }

    @Test
    public void qrHistoryListsScansDeletesAndSearchesATap() {
        openBrowser();
        Intent scan = new Intent().putExtra("SCAN_RESULT", "http://q1.example/").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        browser.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan);
        // The same intent is reused with new text, giving a second saved scan.
        browser.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan.putExtra("SCAN_RESULT", "qr words"));
        View qrItem = BrowserTest.more(browser, 1, R.id.lay_qr);
        // A held press (down, one second, then up) opens the scan history instead of the scanner,
        // so no camera permission is asked for.
        qrItem.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        qrItem.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        assertNull(shadowOf(browser).getLastRequestedPermission());
        Intent open = started.intent;
        // The started intent must resolve to an activity the app declares.
        assertNotNull(browser.getPackageManager().resolveActivity(open, 0));

        Sap_QRCodeListActivity qr = Robolectric.buildActivity(Sap_QRCodeListActivity.class, open).setup().get();
        ListView list = qr.mQRCodeListView;
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("http://q1.example/", ((TextView) first.findViewById(R.id.qrcode_result_txt)).getText().toString());
        assertFalse(((TextView) first.findViewById(R.id.qrcode_date_txt)).getText().toString().isEmpty());

        // Deleting a row removes the scan from QRCodeManager too, not only from the list.
        first.findViewById(R.id.qrcode_del_layout).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("qr words", QRCodeManager.getInstance().getQRList().get(0).getResultContent());
        assertEquals(1, QRCodeManager.getInstance().getQRList().size());

        // Tapping a row finishes the list with RESULT_OK and keeps the scan.
        row(list, 0).performClick();
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        // Move away first, so the check below shows the returned text was loaded, as a search.
        browser.mCurrentView.loadUrl("about:blank");
        shadowOf(browser).receiveResult(open, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals(Sap_Func.getCheckUrl("qr words"), browser.mCurrentView.getUrl());
        assertEquals(1, QRCodeManager.getInstance().getQRList().size());

        row(list, 0).findViewById(R.id.qrcode_del_layout).performClick();
        assertEquals(View.VISIBLE, qr.mEmptyTxt.getVisibility());
    }
}
