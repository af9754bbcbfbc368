/*
 * Shows browsing history and bookmarks as two swipeable pages in a ViewPager, under custom tab
 * headers that restyle whenever the visible page changes. onCreate finds the views, builds the
 * selected and default layout params, attaches the pager, then picks the starting tab from the
 * launching intent. The pager adapter stores each page it creates in mHistoryPage or
 * mBookMarkPage. The title-bar delete button and the update methods act on those stored pages.
 * Result-returning exits send result code 1 with a "url" extra, and closeActivity also adds
 * "newTab".
 */
package com.welrilio.sap.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_WebConfirm_Dialog;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;

public class Sap_HistoryBookmarksActivity extends FragmentActivity {
    /**
     * The tab constants double as pager positions, so a page position can be passed straight to
     * changeTab.
     */
    public final int MAX_FRAGMENT = 2;
    public final int TAB_HISTORY = 0;
    public final int TAB_BOOKMARK = 1;

    /**
     * Stays -1 until initPage runs; setDeleteEvent treats every value other than TAB_HISTORY,
     * including -1, as the bookmark tab.
     */
    public int mCurrentTab = -1;

    /**
     * Selected params use the sel width, height and top margin; default params use the plain tab
     * width, height and top margin, so the active tab is drawn at a different size.
     */
    public LinearLayout.LayoutParams mHistorySelectParam;
    public LinearLayout.LayoutParams mHistoryDefaultParam;

    public LinearLayout.LayoutParams mBookMarkSelectParam;
    public LinearLayout.LayoutParams mBookMarkDefaultParam;

    public Context mContext;
    public ViewPager mViewPager;
    public TextView mTitleTxt;
    public RelativeLayout mDeleteBtn;

    public RelativeLayout mHistoryTabLayout;
    public RelativeLayout mBookMarkTabLayout;
    public View mHistoryIcon;
    public View mBookMarkIcon;
    public TextView mHistoryTxt;
    public TextView mBookMarkTxt;

    /**
     * Assigned in PagerAdapter.getItem and null until the pager creates that page; every caller
     * checks for null first.
     */
    public Sap_HistoryPage mHistoryPage;
    public Sap_BookMarkPage mBookMarkPage;
    public Sap_WebConfirm_Dialog mConfirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_sap_historybookmarks);

        mContext = this;

        // Order matters: changeTab, called from initPage, needs the tab views from setTabLayout
        // and the params from setLayoutParams already in place.
        setTitle();
        setTabLayout();
        setLayoutParams();
        setViewPager();
        initPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item returns an empty url under result code 1.
        Intent it = new Intent();
        it.putExtra("url", "");
        setResult(1, it);

        finish();

        return true;
    }

    private void setTitle() {
        findViewById(R.id.sap_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without calling setResult, so the caller gets whatever result was set
                // before, or the default cancelled result if none was.
                finish();
            }
        });

        mTitleTxt = (TextView) findViewById(R.id.sap_title_txt);
        mTitleTxt.setText(R.string.history_bookmarks);

        mDeleteBtn = (RelativeLayout) findViewById(R.id.sap_title_delete_btn);
        // Every tap routes to setDeleteEvent, which chooses history or bookmarks from mCurrentTab.
        mDeleteBtn.setVisibility(View.VISIBLE);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeleteEvent();
            }
        });
    }

    private void setTabLayout(){
        mHistoryTabLayout = (RelativeLayout)findViewById(R.id.lay_tab_history);
        mBookMarkTabLayout = (RelativeLayout)findViewById(R.id.lay_tab_bookmarks);
        mHistoryIcon = findViewById(R.id.lay_tab_history_img);
        mBookMarkIcon = findViewById(R.id.lay_tab_bookmark_img);
        mHistoryTxt = (TextView)findViewById(R.id.lay_tab_history_title_txt);
        mBookMarkTxt = (TextView)findViewById(R.id.lay_tab_bookmark_title_txt);
    }

    private void setLayoutParams(){
        // getDimension returns pixels as a float and the cast truncates, so a dimension of 48.7px
        // becomes 48.
        mHistorySelectParam = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.web_tab_common_sel_width), (int)getResources().getDimension(R.dimen.web_tab_common_sel_height));
        mHistorySelectParam.setMargins((int)getResources().getDimension(R.dimen.web_history_tab_sel_margin_left), (int)getResources().getDimension(R.dimen.web_tab_common_sel_margin_top),
                0, 0);
        mHistoryDefaultParam = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.web_bookmark_tab_width), (int)getResources().getDimension(R.dimen.web_tab_common_height));
        mHistoryDefaultParam.setMargins((int)getResources().getDimension(R.dimen.web_history_tab_sel_margin_left),(int)getResources().getDimension(R.dimen.web_tab_common_margin_top) , 0, 0);

        mBookMarkSelectParam = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.web_tab_common_sel_width), (int)getResources().getDimension(R.dimen.web_tab_common_sel_height));
        // The selected bookmark tab has no left margin, while its default params use
        // web_bookmark_tab_marginLeft; the history tab keeps the same left margin in both states.
        mBookMarkSelectParam.setMargins(0, (int)getResources().getDimension(R.dimen.web_tab_common_sel_margin_top), 0, 0);
        mBookMarkDefaultParam = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.web_bookmark_tab_width), (int)getResources().getDimension(R.dimen.web_tab_common_height));
        mBookMarkDefaultParam.setMargins((int)getResources().getDimension(R.dimen.web_bookmark_tab_marginLeft), (int)getResources().getDimension(R.dimen.web_tab_common_margin_top), 0, 0);
    }

    /**
     * Keeps mCurrentTab in step with the visible page. A number other than TAB_HISTORY or
     * TAB_BOOKMARK only updates mCurrentTab and leaves the tab views unchanged.
     */
    private void changeTab(int tabNumber){
        mCurrentTab = tabNumber;
        if(tabNumber == TAB_HISTORY){
            mHistoryTabLayout.setBackgroundResource(R.drawable.tab_bg_over);
            mHistoryTabLayout.setLayoutParams(mHistorySelectParam);
            mHistoryIcon.setBackgroundResource(R.drawable.tab_over_icon02);
            mHistoryTxt.setVisibility(View.VISIBLE);

            mBookMarkTabLayout.setBackgroundResource(R.drawable.tab_bg_default);
            mBookMarkTabLayout.setLayoutParams(mBookMarkDefaultParam);
            mBookMarkIcon.setBackgroundResource(R.drawable.tab_default_icon01);
            mBookMarkTxt.setVisibility(View.GONE);
        }else if(tabNumber == TAB_BOOKMARK){
            mHistoryTabLayout.setBackgroundResource(R.drawable.tab_bg_default_right);
            mHistoryTabLayout.setLayoutParams(mHistoryDefaultParam);
            mHistoryIcon.setBackgroundResource(R.drawable.tab_default_icon02);
            mHistoryTxt.setVisibility(View.GONE);

            mBookMarkTabLayout.setBackgroundResource(R.drawable.tab_bg_over);
            mBookMarkTabLayout.setLayoutParams(mBookMarkSelectParam);
            mBookMarkIcon.setBackgroundResource(R.drawable.tab_over_icon01);
            mBookMarkTxt.setVisibility(View.VISIBLE);
        }
    }

    private void setDeleteEvent(){
        if(mCurrentTab == TAB_HISTORY){
            // When the page is not yet created or reports nothing to delete, only a toast is shown
            // and no dialog opens.
            if(mHistoryPage == null || !mHistoryPage.isDeleteHistory()){
                Sap_Toast.showToast(mContext, R.string.sap_history_not_found_msg);
                return;
            }

            String message = mContext.getResources().getString(R.string.sap_history_delete_msg);

            showConfirmDialog(message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes first, then dismisses the reused dialog.
                    mHistoryPage.deleteAllHistory();
                    hideConfirmDialog();
                }
            }, null);
        }else{
            if(mBookMarkPage == null || !mBookMarkPage.isDeleteBookMark()){
                Sap_Toast.showToast(mContext, R.string.sap_bookmark_not_found_msg);
                return;
            }

            String message = mContext.getResources().getString(R.string.sap_bookmark_delete_msg);

            showConfirmDialog(message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Bookmark deletion goes through removeAll, unlike deleteAllHistory on the
                    // history page.
                    mBookMarkPage.removeAll();
                    hideConfirmDialog();
                }
            }, null);
        }
    }

    private void setViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setFadingEdgeLength(0);
        // The adapter builds the two pages lazily; the page fields are set only once it calls
        // getItem.
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 equal TAB_HISTORY and TAB_BOOKMARK, so this restyles the
                // headers for the page the user swiped or tapped to.
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initPage(){
        int tabNumber = TAB_HISTORY;

        // Only the exact, case-sensitive value "Bookmarks" selects the bookmark tab; a missing
        // extra yields null and falls back to history.
        String currentTab = getIntent().getStringExtra("CurrentItem");
        if("Bookmarks".equals(currentTab)){
            tabNumber = TAB_BOOKMARK;
        }

        // Calling changeTab directly is needed because selecting the page the pager already shows
        // (page 0 on a fresh pager) raises no page-selected event. Without it, mCurrentTab would
        // stay -1 and no tab would be drawn as selected.
        mViewPager.setCurrentItem(tabNumber);
        changeTab(tabNumber);

        mHistoryTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only moves the pager; the restyling comes from onPageSelected. Tapping
                // the tab already shown raises no event and changes nothing.
                mViewPager.setCurrentItem(TAB_HISTORY);
            }
        });

        mBookMarkTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(TAB_BOOKMARK);
            }
        });

        // Sets up the image loader used by this screen, once per onCreate.
        Sap_Func.initImageLoader(Sap_HistoryBookmarksActivity.this);
    }

    /**
     * Finishes with result code 1, passing back the chosen url and the newTab value as given,
     * including null.
     */
    public void closeActivity(String url, String select){
        Intent it = new Intent();
        it.putExtra("url", url);
        it.putExtra("newTab", select);
        setResult(1, it);
        finish();
    }

    /**
     * The arguments are passed to the bookmark page in the order loadUrl, then title. The call is
     * ignored if that page has not been created yet.
     */
    public void updateBookMark(String title, String loadUrl, boolean isInsert){
        if(mBookMarkPage != null){
            mBookMarkPage.updateBookMark(loadUrl, title, isInsert);
        }
    }

    /**
     * Forwarded to the history page, not the bookmark page, and skipped if the history page has
     * not been created.
     */
    public void removeBookmarks(String url){
        if(mHistoryPage != null){
            mHistoryPage.removeBookmarks(url);
        }
    }

    /**
     * One dialog is created lazily and reused. A String sets text directly, an Integer is passed
     * as a resource id, and any other type leaves the previous content. Both listeners are
     * replaced on every call.
     */
    public void showConfirmDialog(Object message, View.OnClickListener yes, View.OnClickListener no){
        if(mConfirmDialog == null){
            mConfirmDialog = new Sap_WebConfirm_Dialog(this);
        }
        if(message instanceof String){
            mConfirmDialog.setContent((String) message);
        }else if(message instanceof Integer){
            mConfirmDialog.setContent(((Integer) message).intValue());
        }
        mConfirmDialog.setPositiveOnClickListener(yes);
        mConfirmDialog.setNegativeOnClickListener(no);

        if(mConfirmDialog != null) {
            mConfirmDialog.show();
        }
    }

    public void hideConfirmDialog(){
        // Dismisses only a dialog that exists and is showing, so calling this twice, or before any
        // dialog was shown, does nothing.
        if(mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * A FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
     * when a fragment for that position is not already there.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return MAX_FRAGMENT;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new page and overwrites the stored field, so the field always
            // refers to the most recently created instance.
            if (position ==TAB_HISTORY) {
                mHistoryPage = new Sap_HistoryPage();
                return mHistoryPage;
            }else if(position == TAB_BOOKMARK) {
                mBookMarkPage = new Sap_BookMarkPage();
                return mBookMarkPage;
            }

            // getCount reports two pages, so the pager never asks for another position.
            return null;
        }
    }

}
