package com.welrilio.sap.browser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.Sap_MainActivity;
import com.welrilio.sap.stub.Sap_LoopbackServer;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The download screen as the browser's "more" menu opens it, over the files of the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {

    /**
     * One day in milliseconds, used to back-date files, e.g. 10 * DAY = 864,000,000 ms before now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private String mHomeUrl;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Keep the real home URL so tearDown can restore it; meanwhile the browser built in the
        // first test loads the loopback server.
        mHomeUrl = Sap_Func.mHomeUrl;
        Sap_Func.mHomeUrl = Sap_LoopbackServer.start();
        // The last check of the first test reads Sap_Toast.mToastTxt, so start without a toast
        // left over from another test.
        Sap_Toast.mToast = null;
        // The download folder from the browser settings, under external storage; mkdirs lets
        // file() write into it on a fresh storage.
        folder = new File(Environment.getExternalStorageDirectory(), Sap_Func.getBrowserSettingObject().getDownload());
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        Sap_Func.mHomeUrl = mHomeUrl;
        Sap_Toast.mToast = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the given number of zero bytes and then sets the modified time, which drives both the
     * date group and the date in the size line.
     */
    private File file(String name, int bytes, long modified) throws Exception {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        f.setLastModified(modified);
        return f;
    }

    private static Sap_DownloadActivity open() {
        return Robolectric.buildActivity(Sap_DownloadActivity.class).setup().get();
    }

    /**
     * Idles first so the list has laid out its rows; only rows currently attached are searched,
     * and the AssertionError carries the missing name.
     */
    private static View child(Sap_DownloadActivity d, String name) {
        idle();
        for (int i = 0; i < d.mDownListView.getChildCount(); i++) {
            TextView t = d.mDownListView.getChildAt(i).findViewById(R.id.sap_download_filename);
            if (t != null && t.getText().toString().equals(name)) {
                return d.mDownListView.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void downloadsFromTheBrowserListOpenSelectShareAndDelete() throws Exception {
        long now = System.currentTimeMillis();
        File a = file("a.txt", 2048, now);
        file("b.pdf", 10, now);
        Sap_MainActivity browser = Robolectric.buildActivity(Sap_MainActivity.class).setup().get();
        idle();
        browser.findViewById(R.id.action_btn_more_layout).performClick();
        idle();
        // The menu entry is driven by a raw touch release at (1, 1) rather than performClick.
        browser.findViewById(R.id.lay_download).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(Sap_DownloadActivity.class.getName(), started.getComponent().getClassName());
        // Build the screen from the captured intent so it runs exactly as the browser asked.
        Sap_DownloadActivity d = Robolectric.buildActivity(Sap_DownloadActivity.class, started).setup().get();

        assertEquals("Today", d.mDownAdapter.getGroup(0));
        assertEquals(2, d.mDownAdapter.getChildrenCount(0));
        View row = child(d, "a.txt");
        // 2048 bytes is exactly 2.0KB; the date is the file's modified time as yyyy-MM-dd.
        assertEquals("2.0KB | " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)),
                ((TextView) row.findViewById(R.id.sap_download_filesize)).getText().toString());
        assertEquals("txt", ((TextView) row.findViewById(R.id.sap_download_list_item_extension_txt)).getText().toString());

        row.performClick();
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(a), view.getData());
        assertEquals("text/plain", view.getType());

        // the finger lifts as soon as the long press takes effect, before the next frame
        ShadowChoreographer.setPaused(true);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advance looper time one millisecond at a time and stop on the first tick where the long
        // press has turned on edit mode, at most one second.
        for (int i = 0; i < 1000 && !d.mEditMode; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        }
        // The lift comes at event time 1000 ms, long after the press, while frames are still
        // paused.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowChoreographer.setPaused(false);
        // Let the held-back frames run; the lift must not then count as a click that opens the
        // file.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertNull(shadowOf(d).getNextStartedActivity());
        assertTrue(d.mEditMode);
        assertEquals(View.VISIBLE, d.mBottomLayout.getVisibility());
        assertTrue(((CheckBox) child(d, "a.txt").findViewById(R.id.chk_download)).isChecked());
        // The counter reads selected/total, and the long-pressed row starts out selected.
        assertEquals("1/2", d.mSelectCntTxt.getText().toString());
        d.mSelectAllBtn.performClick();
        assertEquals("2/2", d.mSelectCntTxt.getText().toString());
        assertEquals("Deselect all", d.mSelectAllBtn.getText().toString());
        // Select all toggles: a second press clears every row and the button goes back.
        d.mSelectAllBtn.performClick();
        assertEquals("0/2", d.mSelectCntTxt.getText().toString());
        // In edit mode a tap selects the row instead of opening it.
        child(d, "a.txt").performClick();
        assertEquals("1/2", d.mSelectCntTxt.getText().toString());

        d.mSelectShareBtn.performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        // Sharing goes through a chooser; the actual ACTION_SEND intent is its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(a), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With a selection, delete removes only the checked files and leaves edit mode.
        d.mDeleteBtn.performClick();
        assertEquals("Delete the selected files?", d.mConfirmDialog.mContentView.getText().toString());
        d.mConfirmDialog.mPositiveBtn.performClick();
        assertFalse(a.exists());
        assertFalse(d.mEditMode);
        assertEquals(1, d.mDownAdapter.getChildrenCount(0));

        // Outside edit mode the same button offers to delete every file.
        d.mDeleteBtn.performClick();
        assertEquals("Delete all downloaded files?", d.mConfirmDialog.mContentView.getText().toString());
        d.mConfirmDialog.mPositiveBtn.performClick();
        assertEquals(0, folder.list().length);
        assertEquals(View.VISIBLE, d.mEmptyLayout.getVisibility());
        // With nothing left, delete shows a toast instead of a dialog.
        d.mDeleteBtn.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sap_history_not_found_msg), Sap_Toast.mToastTxt.getText().toString());
    }

    @Test
    public void filesGroupIntoTodayThisMonthAndOlder() throws Exception {
        long now = System.currentTimeMillis();
        File today = file("t.txt", 1, now);
        // Ten days back lands in "This month" and ninety days back in "Older"; only the first
        // group starts expanded.
        file("m.txt", 1, now - 10 * DAY);
        file("o.txt", 1, now - 90 * DAY);
        Sap_DownloadActivity d = open();
        assertEquals(3, d.mDownAdapter.getGroupCount());
        assertEquals("Today", d.mDownAdapter.getGroup(0));
        assertEquals("This month", d.mDownAdapter.getGroup(1));
        assertEquals("Older", d.mDownAdapter.getGroup(2));
        assertEquals("t.txt", d.mDownAdapter.getChild(0, 0).getFileName());
        assertEquals("m.txt", d.mDownAdapter.getChild(1, 0).getFileName());
        // Each child records the index of the group it sits in.
        assertEquals(2, d.mDownAdapter.getChild(2, 0).mGroupPosition);
        assertTrue(d.mDownListView.isGroupExpanded(0));
        assertFalse(d.mDownListView.isGroupExpanded(1));

        // After the newest group disappears, reopening renumbers the groups, and the children's
        // mGroupPosition follows.
        today.delete();
        d = open();
        assertEquals(2, d.mDownAdapter.getGroupCount());
        assertEquals("This month", d.mDownAdapter.getGroup(0));
        assertEquals(0, d.mDownAdapter.getChild(0, 0).mGroupPosition);
        assertEquals(1, d.mDownAdapter.getChild(1, 0).mGroupPosition);
    }

    @Test
    public void fileSizeUsesTheLargestWholeUnit() {
        Sap_DownloadActivity d = open();
        // No files were written here, so the empty view shows.
        assertEquals(View.VISIBLE, d.mEmptyLayout.getVisibility());
        assertEquals("0.0Byte", d.getFileSize(0));
        assertEquals("500.0Byte", d.getFileSize(500));
        // Values are truncated to the largest whole unit, e.g. 1536 bytes gives "1.0KB", not
        // 1.5KB.
        assertEquals("1.0KB", d.getFileSize(1536));
        assertEquals("5.0MB", d.getFileSize(5L * 1024 * 1024));
        assertEquals("1.0GB", d.getFileSize(1024L * 1024 * 1024));
    }
}
