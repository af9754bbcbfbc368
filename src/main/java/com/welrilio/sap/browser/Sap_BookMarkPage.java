/*
 * Shows the user's saved bookmarks in a list inside one of two host activities, and keeps that
 * list, the stored bookmarks and the host in step. onCreateView imports old bookmarks once, loads
 * mBookMarkArrayList from Sap_BookmarkManager and binds the adapter. Each delete, edit or add
 * changes the list and the manager's storage together, then notifies the adapter and calls
 * checkEmpty to swap between the list and the empty layout. A row tap opens its URL through the
 * host, a star tap deletes it, and a long press opens a dialog to open it in a new tab, delete it
 * or edit it.
 */
package com.welrilio.sap.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_BookmarkManager;
import com.welrilio.sap.browser.utils.Sap_HistoryDatabaseHandler;
import com.welrilio.sap.browser.utils.Sap_HistoryItem;
import com.welrilio.sap.browser.utils.Sap_List_Dialog;
import com.welrilio.sap.browser.utils.Sap_Utils;
import com.welrilio.sap.browser.utils.Sap_WebEdit_Dialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Sap_BookMarkPage extends Fragment {

    public SharedPreferences mPreferences;
    public SharedPreferences.Editor mEditPrefs;

    public Context mContext;
    /**
     * At most one of these two host references is set in onCreateView; every else branch below
     * calls mBrowserSearchActivity whenever mHistoryBookmarksActivity is null.
     */
    public Sap_HistoryBookmarksActivity mHistoryBookmarksActivity = null;
    public Sap_BrowserSearchActivity mBrowserSearchActivity = null;
    public ImageLoader mImageLoader;

    public Sap_BookmarkManager mBookmarkManager;
    /**
     * Holds the item most recently tapped or deleted from a row.
     */
    public Sap_HistoryItem mBookMarksItem;

    public ListView mBookMarkListView;
    public RelativeLayout mBookMarkEmptyLayout;
    public TextView mBookMarkEmptyTxt;
    public BookMarkListAdapter mBookMarkAdapter;
    /**
     * The adapter reads this list directly by position, so any change to it must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    public List<Sap_HistoryItem> mBookMarkArrayList;

    public Sap_List_Dialog mBookMarkLongTabDialog;
    public Sap_WebEdit_Dialog mBookMarkEditDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.lay_sap_historybookmarks2, container, false);
        mContext = container.getContext();
        if (getActivity() instanceof Sap_HistoryBookmarksActivity) {
            mHistoryBookmarksActivity = (Sap_HistoryBookmarksActivity) getActivity();
        } else if (getActivity() instanceof Sap_BrowserSearchActivity) {
            mBrowserSearchActivity = (Sap_BrowserSearchActivity) getActivity();
        }

        mImageLoader = ImageLoader.getInstance();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditPrefs = mPreferences.edit();

        mBookmarkManager = new Sap_BookmarkManager(mContext);

        // A stored flag makes the import of old bookmarks run only once; commit writes it at once,
        // so later creations skip straight to loading.
        if (!mPreferences.getBoolean("oldBookmarksImported", false)) {
            List<Sap_HistoryItem> bookmarksList = Sap_Utils.getOldBookmarks(mContext);
            mBookmarkManager.addBookmarkList(bookmarksList);
            mEditPrefs.putBoolean("oldBookmarksImported", true).commit();
        }
        // Loaded after the import, so bookmarks imported just now are already in the list.
        mBookMarkArrayList = mBookmarkManager.getBookmarks();

        mBookMarkListView = (ListView) v.findViewById(R.id.list_bookmarks);
        mBookMarkEmptyLayout = (RelativeLayout) v.findViewById(R.id.bookmark_empty_layout);
        mBookMarkEmptyTxt = (TextView) v.findViewById(R.id.lay_sap_empty_txt);
        mBookMarkEmptyTxt.setText(getResources().getString(R.string.sap_web_bookmark_empty_msg));

        mBookMarkAdapter = new BookMarkListAdapter(mContext);
        mBookMarkListView.setAdapter(mBookMarkAdapter);

        // Called before the view is returned, so a user with no bookmarks sees the empty message
        // on first display.
        checkEmpty();

        return v;
    }

    public class BookMarkListAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;

        public BookMarkListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mBookMarkArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBookMarkArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id comes from the bookmark's own id, not its position.
            return mBookMarkArrayList.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflated rows keep their child views in a holder set as the tag, so recycled rows
            // skip the findViewById lookups.
            BookMarkViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new BookMarkViewHolder();

                view = inflater.inflate(R.layout.lay_sap_list_bookmarks, null);
                holder.title = (TextView) view.findViewById(R.id.tv_bookmarks_title);
                holder.url = (TextView) view.findViewById(R.id.tv_bookmarks_url);
                holder.thumbImg = (ImageView) view.findViewById(R.id.iv_bookmarks_img);
                holder.bookMarkLayout = (RelativeLayout) view.findViewById(R.id.list_bookmarks_lay3);
                holder.bookMarkImg = view.findViewById(R.id.iv_bookmarks_star);
                view.setTag(holder);

            } else {
                holder = (BookMarkViewHolder) view.getTag();
            }

            String title = mBookMarkArrayList.get(position).getTitle();
            String url = mBookMarkArrayList.get(position).getUrl();
            // An empty favicon URL shows the bundled logo; otherwise the image loader fetches it
            // with a placeholder while loading and a fallback image.
            String imgUrl = Sap_Func.getFaviconURL(url);
            if (imgUrl.isEmpty()) {
                holder.thumbImg.setImageResource(R.drawable.huvle_logo_sub);
            } else {
                mImageLoader.displayImage(imgUrl, holder.thumbImg, Sap_Func.getNoRoundOption(R.drawable.favicon_no_img, R.drawable.icon_loading));
            }
            // Text is always set, even to "", because a recycled row would otherwise keep the
            // previous bookmark's title or URL.
            if (title != null && !title.isEmpty()) {
                holder.title.setText(title);
            } else {
                holder.title.setText("");
            }

            if (!url.isEmpty()) {
                holder.url.setText(url);
            } else {
                holder.url.setText("");
            }

            // The star area deletes the row's bookmark. The position is captured when the row is
            // bound, and the rebinding after notifyDataSetChanged refreshes it.
            holder.bookMarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBookMarksItem = mBookMarkArrayList.get(position);
                    if (mHistoryBookmarksActivity != null) {
                        mHistoryBookmarksActivity.removeBookmarks(mBookMarksItem.getUrl());
                    } else {
                        mBrowserSearchActivity.removeBookmarks(mBookMarksItem.getUrl());
                    }

                    // This overload neither toasts nor refreshes the empty layout, so both are
                    // done here.
                    removeChild(mBookMarksItem, position);
                    Sap_Toast.showToast(mContext, R.string.message_clear_bookmarks);
                    checkEmpty();
                }
            });

            // Returning true consumes the long press, so the row's plain click does not also fire.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    showLongTabPopup(mBookMarkArrayList.get(position));
                    return true;
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps are ignored while the long-press dialog is showing. A plain tap passes
                    // "N", while the dialog's new-tab action passes "Y".
                    if (mBookMarkLongTabDialog == null || !mBookMarkLongTabDialog.isShowing()) {
                        mBookMarksItem = mBookMarkArrayList.get(position);
                        if (mHistoryBookmarksActivity != null) {
                            mHistoryBookmarksActivity.closeActivity(mBookMarksItem.getUrl(), "N");
                        } else {
                            mBrowserSearchActivity.setSearchResult(mBookMarksItem.getUrl(), "N", 0);
                        }
                    }
                }
            });

            return view;
        }

        public class BookMarkViewHolder {
            public TextView title;
            public TextView url;
            public ImageView thumbImg;
            public RelativeLayout bookMarkLayout;
            public View bookMarkImg;
        }
    }

    /**
     * True only when the list exists and has at least one item; after removeAll the size is 0, so
     * checkEmpty shows the empty layout.
     */
    public boolean isDeleteBookMark() {
        if (mBookMarkArrayList != null && mBookMarkArrayList.size() > 0)
            return true;
        return false;
    }

    public void showBookMarkEmpty() {
        mBookMarkEmptyLayout.setVisibility(View.VISIBLE);
        mBookMarkListView.setVisibility(View.GONE);
    }

    public void hideBookMarkEmpty() {
        mBookMarkEmptyLayout.setVisibility(View.GONE);
        mBookMarkListView.setVisibility(View.VISIBLE);
    }

    public void checkEmpty() {
        if (!isDeleteBookMark()) {
            showBookMarkEmpty();
        } else {
            hideBookMarkEmpty();
        }
    }

    /**
     * Static and independent of the fragment's state; reads history straight from the database
     * handler.
     */
    public static List<Sap_HistoryItem> getWebHistory(Context context) {
        return new Sap_HistoryDatabaseHandler(context).getLastHundredItems();
    }

    /**
     * Removes only the first item whose URL equals url, so url must not be null. The item leaves
     * the list only if the manager reports a successful delete, and the loop stops right after, so
     * no index shifts during the scan. The adapter and empty layout are refreshed even when
     * nothing matched.
     */
    public void removeChild(String url) {

        if (mBookMarkArrayList != null && mBookMarkArrayList.size() > 0) {
            for (int i = 0; i < mBookMarkArrayList.size(); i++) {
                if (url.equals(mBookMarkArrayList.get(i).getUrl())) {
                    if (mBookmarkManager.deleteBookmark(mBookMarkArrayList.get(i).getUrl())) {
                        if (mHistoryBookmarksActivity != null) {
                            mHistoryBookmarksActivity.removeBookmarks(mBookMarkArrayList.get(i).getUrl());

                        } else {
                            mBrowserSearchActivity.removeBookmarks(mBookMarkArrayList.get(i).getUrl());
                        }
                        mBookMarkArrayList.remove(i);
                        break;
                    }
                }
            }
        }

        mBookMarkAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    /**
     * pos must be the bookmark's current index in the list. If the manager's delete fails, neither
     * the host nor the list is touched.
     */
    public void removeChild(Sap_HistoryItem bookmark, int pos) {
        if (mBookmarkManager.deleteBookmark(bookmark.getUrl())) {

            if (mHistoryBookmarksActivity != null) {
                mHistoryBookmarksActivity.removeBookmarks(bookmark.getUrl());
            } else {
                mBrowserSearchActivity.removeBookmarks(bookmark.getUrl());
            }

            mBookMarkArrayList.remove(pos);
            mBookMarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks from the end so each remove(i) shifts no item still to be visited; with three items it
     * removes index 2, then 1, then 0. The manager's result is not checked, so the list always
     * ends empty.
     */
    public void removeAll() {
        for (int i = mBookMarkArrayList.size() - 1; i >= 0; i--) {
            mBookmarkManager.deleteBookmark(mBookMarkArrayList.get(i).getUrl());

            if (mHistoryBookmarksActivity != null) {
                mHistoryBookmarksActivity.removeBookmarks(mBookMarkArrayList.get(i).getUrl());
            } else {
                mBrowserSearchActivity.removeBookmarks(mBookMarkArrayList.get(i).getUrl());
            }
            mBookMarkArrayList.remove(i);
        }
        Sap_Toast.showToast(mContext, R.string.message_clear_bookmarks);
        mBookMarkAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    /**
     * The dialog is built once and reused, but its three listeners are replaced on every call so
     * they act on the bookmark just long-pressed.
     */
    private void showLongTabPopup(final Sap_HistoryItem historyItem) {

        if (mBookMarkLongTabDialog == null) {
            mBookMarkLongTabDialog = new Sap_List_Dialog(mContext, Sap_List_Dialog.TYPE_BOOKMARK);
        }

        mBookMarkLongTabDialog.setNewTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHistoryBookmarksActivity != null) {
                    mHistoryBookmarksActivity.closeActivity(historyItem.getUrl(), "Y");
                } else {
                    mBrowserSearchActivity.setSearchResult(historyItem.getUrl(), "Y", 0);
                }
                hideLongTabPopup();
            }
        });

        mBookMarkLongTabDialog.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChild(historyItem.getUrl());
                hideLongTabPopup();
            }
        });

        mBookMarkLongTabDialog.setModifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBookmark(historyItem);
                hideLongTabPopup();
            }
        });

        if (mBookMarkLongTabDialog != null) {
            mBookMarkLongTabDialog.show();
        }
    }

    private void hideLongTabPopup() {
        if (mBookMarkLongTabDialog != null && mBookMarkLongTabDialog.isShowing()) {
            mBookMarkLongTabDialog.dismiss();
        }
    }

    /**
     * The edit dialog is built with the host activity as its context and filled in with the
     * bookmark's current title and URL.
     */
    public synchronized void editBookmark(final Sap_HistoryItem item) {
        if (mHistoryBookmarksActivity != null) {
            mBookMarkEditDialog = new Sap_WebEdit_Dialog(mHistoryBookmarksActivity, mHistoryBookmarksActivity.getResources().getString(R.string.title_edit_bookmark),
                    item.getTitle(), item.getUrl(), Sap_WebEdit_Dialog.TYPE_2_EDIT);
        } else {
            mBookMarkEditDialog = new Sap_WebEdit_Dialog(mBrowserSearchActivity, mBrowserSearchActivity.getResources().getString(R.string.title_edit_bookmark),
                    item.getTitle(), item.getUrl(), Sap_WebEdit_Dialog.TYPE_2_EDIT);
        }

        mBookMarkEditDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title or URL shows a toast and returns, leaving the dialog open for
                // correction; a null value passes both checks.
                if (mBookMarkEditDialog.getEdit1Msg() != null && mBookMarkEditDialog.getEdit1Msg().isEmpty()) {
                    Sap_Toast.showToast(mHistoryBookmarksActivity != null ? mHistoryBookmarksActivity : mBrowserSearchActivity, R.string.sap_bookmark_edit_title_empty);
                    return;
                }
                if (mBookMarkEditDialog.getEdit2Msg() != null && mBookMarkEditDialog.getEdit2Msg().isEmpty()) {
                    Sap_Toast.showToast(mHistoryBookmarksActivity != null ? mHistoryBookmarksActivity : mBrowserSearchActivity, R.string.sap_bookmark_edit_path_empty);
                    return;
                }

                // item is the object taken from this list, so it is found here and changed in
                // place. The whole list is then written back to the manager before sorting.
                int index = mBookMarkArrayList.indexOf(item);
                mBookMarkArrayList.get(index).setTitle(mBookMarkEditDialog.getEdit1Msg());
                mBookMarkArrayList.get(index).setUrl(mBookMarkEditDialog.getEdit2Msg());
                mBookmarkManager.overwriteBookmarks(mBookMarkArrayList);

                // Sorting after the edit moves a renamed bookmark to its place by title.
                Collections.sort(mBookMarkArrayList, new SortIgnoreCase());

                mBookMarkAdapter.notifyDataSetChanged();
                mBookMarkEditDialog.dismiss();
            }
        });

        mBookMarkEditDialog.show();
    }


    /**
     * Compares titles after lowercasing them in the default locale, so "apple" sorts before
     * "Banana". Both titles must be non-null.
     */
    public class SortIgnoreCase implements Comparator<Sap_HistoryItem> {
        public int compare(Sap_HistoryItem o1, Sap_HistoryItem o2) {
            String s1 = o1.getTitle().toLowerCase(Locale.getDefault());
            String s2 = o2.getTitle().toLowerCase(Locale.getDefault());
            return s1.compareTo(s2);
        }
    }

    /**
     * Adds or removes a bookmark
     */
    public void updateBookMark(String url, String title, boolean isBookMark) {

        int msg;
        if (isBookMark) {
            // A new bookmark carries the current time and is added to the list only if the manager
            // accepts it. It is appended at the end, not sorted into place.
            Sap_HistoryItem bookMarkItem = new Sap_HistoryItem(url, title, System.currentTimeMillis());

            if (mBookmarkManager.addBookmark(bookMarkItem)) {
                mBookMarkArrayList.add(bookMarkItem);
                mBookMarkAdapter.notifyDataSetChanged();
            }
            msg = R.string.sap_bookmark_add;
        } else {
            // Removal goes through the URL overload, which also tells the host and refreshes the
            // adapter.
            removeChild(url);
            msg = R.string.message_clear_bookmarks;
        }

        Sap_Toast.showToast(mContext, msg);
        checkEmpty();
    }


    /**
     * Returns the host of the URL without a leading "www."
     */
    public String getDomainName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        if (domain == null)
            return url;
        else if (domain.startsWith("www.")) {
            domain = domain.substring(4);
        }

        return domain;
    }
}
