package com.welrilio.sap.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_BookmarkManager;
import com.welrilio.sap.browser.utils.Sap_HistoryDatabaseHandler;
import com.welrilio.sap.browser.utils.Sap_HistoryItem;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;

import java.util.HashSet;
import java.util.List;

/**
 * History tab of Sap_HistoryBookmarksActivity: the visits newest first. A tap opens the URL in the
 * browser; the star of a row adds or removes its bookmark.
 */
public class Sap_HistoryPage extends Fragment {

    public Context mContext;
    public Sap_HistoryBookmarksActivity mHistoryBookmarksActivity;
    public ImageLoader mImageLoader;

    public Sap_BookmarkManager mBookmarkManager;
    public HashSet<String> mBookMarkUrls = new HashSet<String>();

    public ListView mHistoryListView;
    public TextView mHistoryEmptyTxt;
    public HistoryListAdapter mHistoryAdapter;
    public List<Sap_HistoryItem> mHistoryArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.lay_sap_historypage, container, false);
        // Needs a non-null container, as the context is taken from it.
        mContext = container.getContext();
        // The host has to be Sap_HistoryBookmarksActivity; any other host fails on this cast.
        mHistoryBookmarksActivity = (Sap_HistoryBookmarksActivity) getActivity();
        mImageLoader = ImageLoader.getInstance();

        mBookmarkManager = new Sap_BookmarkManager(mContext);
        // Rebuilt from the bookmark file on every onCreateView, so the stars match what is saved
        // at that moment.
        mBookMarkUrls = new HashSet<String>();
        for (Sap_HistoryItem item : mBookmarkManager.getBookmarks()) {
            mBookMarkUrls.add(item.getUrl());
        }

        mHistoryArrayList = Sap_BookMarkPage.getWebHistory(mContext);

        mHistoryListView = (ListView) v.findViewById(R.id.list_history);
        mHistoryEmptyTxt = (TextView) v.findViewById(R.id.history_empty_txt);

        mHistoryAdapter = new HistoryListAdapter(mContext);
        mHistoryListView.setAdapter(mHistoryAdapter);

        checkEmpty();

        return v;
    }

    /**
     * Rows reuse the bookmark row layout; the star area toggles the bookmark and the rest of the
     * row opens the url.
     */
    public class HistoryListAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;

        public HistoryListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mHistoryArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistoryArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mHistoryArrayList.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            HistoryViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new HistoryViewHolder();

                view = inflater.inflate(R.layout.lay_sap_list_bookmarks, null);
                holder.title = (TextView) view.findViewById(R.id.tv_bookmarks_title);
                holder.url = (TextView) view.findViewById(R.id.tv_bookmarks_url);
                holder.thumbImg = (ImageView) view.findViewById(R.id.iv_bookmarks_img);
                holder.bookMarkLayout = (RelativeLayout) view.findViewById(R.id.list_bookmarks_lay3);
                holder.bookMarkImg = view.findViewById(R.id.iv_bookmarks_star);
                view.setTag(holder);
            } else {
                holder = (HistoryViewHolder) view.getTag();
            }

            final Sap_HistoryItem item = mHistoryArrayList.get(position);
            String title = item.getTitle();
            String url = item.getUrl();
            // An empty favicon URL shows the app logo instead of starting a load.
            String imgUrl = Sap_Func.getFaviconURL(url);
            if (imgUrl.isEmpty()) {
                holder.thumbImg.setImageResource(R.drawable.huvle_logo_sub);
            } else {
                mImageLoader.displayImage(imgUrl, holder.thumbImg, Sap_Func.getNoRoundOption(R.drawable.favicon_no_img, R.drawable.icon_loading));
            }
            // A null title or url is shown as empty text.
            holder.title.setText(title != null ? title : "");
            holder.url.setText(url != null ? url : "");

            // Set on every bind, on or off, because a recycled row still carries the star of its
            // previous item.
            holder.bookMarkImg.setBackgroundResource(mBookMarkUrls.contains(url) ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);

            // Listeners are set again on every bind so a recycled row acts on its current item,
            // not the one it was created for.
            holder.bookMarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: remove returns false when the url was not starred, so it is added
                    // instead.
                    if (!mBookMarkUrls.remove(item.getUrl())) {
                        mBookMarkUrls.add(item.getUrl());
                    }
                    // The last argument is the new state after the toggle, true when the url is
                    // now starred.
                    mHistoryBookmarksActivity.updateBookMark(item.getTitle(), item.getUrl(), mBookMarkUrls.contains(item.getUrl()));
                    mHistoryAdapter.notifyDataSetChanged();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHistoryBookmarksActivity.closeActivity(item.getUrl(), "N");
                }
            });

            return view;
        }

        public class HistoryViewHolder {
            public TextView title;
            public TextView url;
            public ImageView thumbImg;
            public RelativeLayout bookMarkLayout;
            public View bookMarkImg;
        }
    }

    /**
     * The list is shown only when it has items; otherwise the empty text is shown.
     */
    public void checkEmpty() {
        mHistoryEmptyTxt.setVisibility(isDeleteHistory() ? View.GONE : View.VISIBLE);
        mHistoryListView.setVisibility(isDeleteHistory() ? View.VISIBLE : View.GONE);
    }

    /**
     * True when the list holds at least one item; a null list counts as empty.
     */
    public boolean isDeleteHistory() {
        return mHistoryArrayList != null && mHistoryArrayList.size() > 0;
    }

    /**
     * Clears the table first, then the same list object the adapter reads, so the screen matches
     * the emptied database.
     */
    public void deleteAllHistory() {
        new Sap_HistoryDatabaseHandler(mContext).deleteAllHistory();
        mHistoryArrayList.clear();
        mHistoryAdapter.notifyDataSetChanged();
        checkEmpty();
        Sap_Toast.showToast(mContext, R.string.message_clear_history);
    }

    /**
     * Un-stars the rows of a bookmark removed on the bookmarks tab.
     */
    public void removeBookmarks(String url) {
        mBookMarkUrls.remove(url);
        // The adapter is null until onCreateView has run; the set is updated either way.
        if (mHistoryAdapter != null) {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }
}
