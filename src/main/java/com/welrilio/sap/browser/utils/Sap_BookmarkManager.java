package com.welrilio.sap.browser.utils;

import android.content.Context;

import com.welrilio.sap.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bookmarks kept as a JSON array in the app's files.
 */
public class Sap_BookmarkManager {

    /**
     * Stored under the app's private files directory (getFilesDir).
     */
    public static final String FILE_BOOKMARKS = "sap_bookmarks.json";

    public Context mContext;

    public Sap_BookmarkManager(Context context) {
        mContext = context;
    }

    /**
     * Returns false when a bookmark with the same url is already there.
     */
    public synchronized boolean addBookmark(Sap_HistoryItem item) {
        List<Sap_HistoryItem> bookmarks = getBookmarks();
        // Duplicates are judged by exact, case-sensitive url equality.
        if (containsUrl(bookmarks, item.getUrl())) {
            return false;
        }

        bookmarks.add(item);
        overwriteBookmarks(bookmarks);
        return true;
    }

    /**
     * Skips urls already saved and repeats within the list, since each added item joins the list
     * being checked. The file is rewritten even when nothing was added.
     */
    public synchronized void addBookmarkList(List<Sap_HistoryItem> list) {
        List<Sap_HistoryItem> bookmarks = getBookmarks();
        for (Sap_HistoryItem item : list) {
            if (!containsUrl(bookmarks, item.getUrl())) {
                bookmarks.add(item);
            }
        }
        overwriteBookmarks(bookmarks);
    }

    /**
     * Sorted by title, ignoring case. Empty when nothing is saved.
     */
    public synchronized List<Sap_HistoryItem> getBookmarks() {
        List<Sap_HistoryItem> bookmarks = new ArrayList<Sap_HistoryItem>();
        try {
            // A missing file or unreadable JSON falls through to an empty list.
            BufferedReader reader = new BufferedReader(new FileReader(new File(mContext.getFilesDir(), FILE_BOOKMARKS)));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();

            Sap_HistoryItem[] items = JsonUtils.JsonToObj(json.toString(), Sap_HistoryItem[].class);
            // JSON "null" yields a null array, which adds nothing.
            if (items != null) {
                bookmarks.addAll(Arrays.asList(items));
            }
        } catch (Exception e) {
        }

        Collections.sort(bookmarks, new Comparator<Sap_HistoryItem>() {
            @Override
            public int compare(Sap_HistoryItem o1, Sap_HistoryItem o2) {
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });
        return bookmarks;
    }

    /**
     * Removes every bookmark with this url; false when there was none.
     */
    public synchronized boolean deleteBookmark(String url) {
        List<Sap_HistoryItem> bookmarks = getBookmarks();
        boolean deleted = false;
        // Walks backwards so a removal does not shift the indices still to be checked.
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            if (bookmarks.get(i).getUrl().equals(url)) {
                bookmarks.remove(i);
                deleted = true;
            }
        }

        // The file is rewritten only when something was removed.
        if (deleted) {
            overwriteBookmarks(bookmarks);
        }
        return deleted;
    }

    /**
     * Replaces the whole file with the list as UTF-8 JSON; any failure is dropped silently.
     */
    public synchronized void overwriteBookmarks(List<Sap_HistoryItem> list) {
        try {
            FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), FILE_BOOKMARKS));
            out.write(JsonUtils.JsonToString(list).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
        }
    }

    private boolean containsUrl(List<Sap_HistoryItem> list, String url) {
        for (Sap_HistoryItem item : list) {
            if (item.getUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }
}
