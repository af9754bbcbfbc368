/*
 * Lists the browser's open tabs and lets the user pick one, close one, close all, or ask for a new
 * tab. onCreate reads the incognito flag and wires the title and buttons, then setPageInfoData
 * shows the progress view, copies each web view held by Sap_WebViewInfo into a WebPageObject, and
 * starts a PageInfoTask whose onPostExecute builds one row per entry and shows the list or empty
 * view. Closing a row removes the same index from the row views, the entry list and the shared web
 * view list, and then saves the open tab URLs. Picking a tab sets the shared show position and
 * finishes, while a new tab request finishes with RESULT_OK and an extra.
 */
package com.welrilio.sap.browser.pageinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_Constants;
import com.welrilio.sap.browser.utils.Sap_WebConfirm_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebView;
import com.welrilio.sap.browser.utils.Sap_WebViewInfo;
import com.welrilio.sap.utils.JsonUtils;
import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;
import com.welrilio.sap.vo.SapTabListObject;
import com.welrilio.sap.vo.SapTabObject;
import com.welrilio.sap.vo.WebPageObject;

import java.util.ArrayList;
import java.util.List;

public class Sap_PageInfoActivity extends Activity {

    /**
     * Holds one entry per non-null web view, in web view order; its indexes are the row indexes
     * that removeItem uses.
     */
    public ArrayList<WebPageObject> mWebPageArrayList;

    public static final String EXTRA_INCOGNITO_TYPE = "extra_incognito_type";

    public Button mAddBtn;
    public Button mDelAllBtn;

    public TextView mTitleTxt;

    /**
     * Set true in onPreExecute and false in onPostExecute; setPageInfoData reads it to avoid
     * starting a second task.
     */
    public boolean isTaskRunning = false;

    /**
     * The list taken from Sap_WebViewInfo; after each removal it is handed back through
     * setWebViews.
     */
    public List<Sap_WebView> mWebViews;

    public LinearLayout mWebPageListView;

    public boolean isIncognitoType = false;

    public PageInfoTask mPageInfoTask = null;

    public static final String EXTRA_PAGE_RESULT_NEW_TAB = "extra_page_result_newtab";
    public static final String NEW_TAB = "newtab";

    public RelativeLayout mPageListLayout;
    public RelativeLayout mPageEmptyLayout;
    public RelativeLayout mPageProgressLayout;

    public Button mEmptyAddBtn;

    public Sap_WebConfirm_Dialog mConfirmDialog;

    /**
     * Values for changeLayout, which shows only the matching container.
     */
    public final int LAYOUT_TYPE_EMPTY = 1;
    public final int LAYOUT_TYPE_PROGRESS = 2;
    public final int LAYOUT_TYPE_NORMAL = 3;

    /**
     * The background step does no work, so onPostExecute just builds the rows after the progress
     * view has been shown.
     */
    public class PageInfoTask extends AsyncTask<Void, Void, Void>{

        private PageInfoTask() {}

        @Override
        public Void doInBackground(Void... params) {

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The rows are views, so they are built here on the main thread.
            makePageInfoData();

            isTaskRunning = false;
            if(!isEmptyList()){
                changeLayout(LAYOUT_TYPE_NORMAL);
            }else{
                changeLayout(LAYOUT_TYPE_EMPTY);
            }
        }

        @Override
        public void onPreExecute() {

            isTaskRunning = true;

            super.onPreExecute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_sap_pageinfo);

        setIncognitoType();
        setTitleLayout();
        setLayout();

        setPageInfoData();
    }

    /**
     * Back finishes the screen, and every key returns true, so other keys are consumed and do
     * nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            finish();

        return true;
    }

    /**
     * Any menu item, including the home button, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private void setIncognitoType(){
        Intent intent = getIntent();
        if(intent != null){
            isIncognitoType = intent.getBooleanExtra(EXTRA_INCOGNITO_TYPE, false);
        }
    }

    private void setLayout(){

        mPageListLayout = (RelativeLayout) findViewById(R.id.lay_pageinfo_normal_layout);
        mPageEmptyLayout = (RelativeLayout) findViewById(R.id.pageinfo_empty_layout);
        mPageProgressLayout = (RelativeLayout) findViewById(R.id.pageinfo_progress_layout);

        mWebPageListView = (LinearLayout) findViewById(R.id.pageinfo_linear_container);

        mAddBtn = (Button) findViewById(R.id.pageinfo_btn_add);

        mDelAllBtn = (Button) findViewById(R.id.pageinfo_btn_deleteAll);

        mEmptyAddBtn = (Button) findViewById(R.id.pageinfo_empty_btn_add);

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewTab();
            }
        });

        mEmptyAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewTab();
            }
        });

        mDelAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllTab();
            }
        });

    }

    /**
     * All three containers are hidden first, so a type other than the three constants leaves every
     * container hidden.
     */
    private void changeLayout(int type){
        mPageListLayout.setVisibility(View.GONE);
        mPageEmptyLayout.setVisibility(View.GONE);
        mPageProgressLayout.setVisibility(View.GONE);
        switch (type){
            case LAYOUT_TYPE_EMPTY:
                mPageEmptyLayout.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_TYPE_PROGRESS:
                mPageProgressLayout.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_TYPE_NORMAL:
                mPageListLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setPageInfoData(){
        changeLayout(LAYOUT_TYPE_PROGRESS);
        makeWebViewPageInfo();

        // isTaskRunning is true from the task's onPreExecute until its onPostExecute, so a second
        // call during a running build starts no new task.
        if(!isTaskRunning){
            if(mPageInfoTask != null) {
                mPageInfoTask.cancel(true);
                mPageInfoTask = null;
            }

            mPageInfoTask = (PageInfoTask) new PageInfoTask().execute();
        }
    }

    /**
     * Rebuilds every row from mWebPageArrayList, so each row's listeners capture the entry's
     * current index.
     */
    private void makePageInfoData(){

        this.mWebPageListView.removeAllViews();

        for(int position = 0; position < mWebPageArrayList.size(); position++){

            View view = LayoutInflater.from(Sap_PageInfoActivity.this).inflate(R.layout.lay_sap_pageinfoitem, null);

            ImageView pageIv = (ImageView) view.findViewById(R.id.pageinfo_item_image);
            ImageView faviconIv = (ImageView) view.findViewById(R.id.pageinfo_favicon_img);
            TextView pageTv = (TextView) view.findViewById(R.id.pageinfo_item_title);
            RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.sap_pageinfo_item_top_layout);

            if(isIncognitoType){
                topLayout.setBackgroundResource(R.drawable.secret_tab_bg_top);
                pageTv.setTextColor(Color.WHITE);
            }else{
                topLayout.setBackgroundResource(R.drawable.tab_bg_top);
            }

            if(mWebPageArrayList.get(position).getPageTitle() != null && !mWebPageArrayList.get(position).getPageTitle().isEmpty()){
                pageTv.setText(mWebPageArrayList.get(position).getPageTitle());
            }

            // A URL containing the home page host gets the bundled logo; otherwise the favicon is
            // set only when one exists, else the layout's default image stays.
            if(mWebPageArrayList.get(position).getPageUrl() != null && mWebPageArrayList.get(position).getPageUrl().contains("homepage.example")){
                faviconIv.setImageResource(R.drawable.huvle_logo_sub);
            }else{
                if(mWebPageArrayList.get(position).getFaviconBitmap() != null){
                    faviconIv.setImageBitmap(mWebPageArrayList.get(position).getFaviconBitmap());
                }
            }

            // Without a screenshot, the row falls back to a saved png named after its index, such
            // as newtab2.png for the third row. If decoding returns null or throws, tab_no_img is
            // used instead. The decoded result is stored back in the entry, so a later rebuild
            // uses it without reading the file.
            if(mWebPageArrayList.get(position).getPageBitmap() != null){
                pageIv.setImageBitmap(mWebPageArrayList.get(position).getPageBitmap());
            }else{
                try{

                    Bitmap bm = BitmapFactory.decodeFile(Sap_Constants.EXTERNAL_STORAGE + "/.huvle/.tab/" + NEW_TAB + position + ".png");

                    pageIv.setImageBitmap(bm);
                    if(bm == null) pageIv.setBackgroundResource(R.drawable.tab_no_img);

                    mWebPageArrayList.get(position).setPageBitmap(bm);
                }catch (Exception e){
                    pageIv.setBackgroundResource(R.drawable.tab_no_img);
                }
            }

            // A final copy of the loop index for the listeners below; it is the row's index at
            // build time, which is why rows are rebuilt after a removal.
            final int rowPosition = position;

            view.findViewById(R.id.pageinfo_item_img_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the preview records this row as the tab to show and closes the
                    // screen.
                    Sap_WebViewInfo.getInstance().setShowPosition(rowPosition);
                    finish();

                }
            });

            view.findViewById(R.id.pageinfo_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(rowPosition);
                }
            });

            this.mWebPageListView.addView(view);
        }
    }

    private void setTitleLayout(){
        findViewById(R.id.sap_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTxt = (TextView) findViewById(R.id.sap_title_txt);
        mTitleTxt.setText(R.string.tab);
    }

    /**
     * Takes each web view's title, favicon, screenshot, position and URL. Null web views are
     * skipped, so they get no row.
     */
    private void makeWebViewPageInfo(){

        mWebPageArrayList = new ArrayList<WebPageObject>();
        mWebViews = Sap_WebViewInfo.getInstance().getWebViews();

        for(int i=0; i<mWebViews.size(); i++)
        {
            Sap_WebView webView = mWebViews.get(i);

            if(webView != null)
            {
                WebPageObject webPageObject = new WebPageObject(webView.getTitle(), webView.getFavicon(), webView.getScreenShot(), webView.getPosition(), webView.getUrl());
                mWebPageArrayList.add(webPageObject);
            }
        }

    }

    /**
     * The back key, the title back button, a tab pick and a new tab request all exit here, so each
     * gets the zoom-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.ani_zoomout_start,R.anim.ani_zoomout_end);
    }

    /**
     * position must be a valid index in the row views, in mWebPageArrayList and in mWebViews,
     * because the same index is removed from each.
     */
    private void removeItem(int position){

        mWebPageListView.removeViewAt(position);
        mWebPageArrayList.remove(position);
        mWebViews.remove(position);
        Sap_WebViewInfo.getInstance().setWebViews(mWebViews);

        // If the tab being shown was closed, the last remaining tab is shown instead. With zero
        // tabs left, the shown position is left unchanged. A shown tab after the closed one moves
        // down by one, as in the browser's deleteTab.
        if(Sap_WebViewInfo.getInstance().getShowPosition() == position){
            if(mWebViews != null && mWebViews.size() > 0){
                Sap_WebViewInfo.getInstance().setShowPosition(mWebViews.size() - 1);
            }
        } else if(Sap_WebViewInfo.getInstance().getShowPosition() > position){
            Sap_WebViewInfo.getInstance().setShowPosition(Sap_WebViewInfo.getInstance().getShowPosition() - 1);
        }

        // Removal runs before the rebuild so that later rows get their new indexes. For example,
        // after row 1 is closed, the old row 2 is rebuilt with index 1, and closing it then
        // removes index 1 from every list.
        if(isEmptyList()){
            changeLayout(LAYOUT_TYPE_EMPTY);
        }else{
            makePageInfoData();
        }

        saveOpenTabs();
    }

    /**
     * Asks for confirmation only when rows exist; with none, it shows a toast and changes nothing.
     */
    private void deleteAllTab(){

        if(!isEmptyList()){

            showConfirmDialog(R.string.sap_page_delete_msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideConfirmDialog();

                    mWebPageListView.removeAllViews();
                    mWebPageArrayList.clear();
                    mWebViews.clear();
                    Sap_WebViewInfo.getInstance().setWebViews(mWebViews);
                    // The show position is reset to 0 even though no tab remains.
                    Sap_WebViewInfo.getInstance().setShowPosition(0);

                    changeLayout(LAYOUT_TYPE_EMPTY);

                    saveOpenTabs();

                }
            }, null);

        }else{
            Sap_Toast.showToast(Sap_PageInfoActivity.this, R.string.sap_page_delete_notfound_msg);
        }
    }

    /**
     * The calling screen is expected to read EXTRA_PAGE_RESULT_NEW_TAB from the result and open a
     * new tab.
     */
    private void goNewTab(){
        Intent it = new Intent();
        it.putExtra(EXTRA_PAGE_RESULT_NEW_TAB, NEW_TAB);
        setResult(RESULT_OK, it);

        finish();
    }

    /**
     * Emptiness is judged by the number of row views rather than by the entry list, and a null
     * container counts as empty.
     */
    private boolean isEmptyList(){
        if(mWebPageListView == null || mWebPageListView.getChildCount() <= 0){
            return true;
        }

        return false;
    }

    /**
     * message may be a String or an Integer resource id; any other type leaves the dialog's
     * earlier text. One dialog is created on first use and reused, and both listeners are replaced
     * on every call, so a null negative listener clears an earlier one.
     */
    public void showConfirmDialog(Object message, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener){
        if(mConfirmDialog == null){
            mConfirmDialog = new Sap_WebConfirm_Dialog(this);
        }

        if(message instanceof String){
            mConfirmDialog.setContent((String)message);
        }else if(message instanceof Integer){
            mConfirmDialog.setContent((int)message);
        }
        mConfirmDialog.setPositiveOnClickListener(positiveClickListener);
        mConfirmDialog.setNegativeOnClickListener(negativeClickListener);

        if(mConfirmDialog != null){
            mConfirmDialog.show();
        }
    }

    public void hideConfirmDialog(){
        if(mConfirmDialog != null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
    }

    /**
     * Writes the URLs of the web views that have a non-null URL as JSON of a SapTabListObject to
     * .browser_tab.txt under /.huvle/.tab/. Nothing is written in incognito mode or when the
     * restore setting is off.
     */
    private void saveOpenTabs()
    {
        if(!isIncognitoType && Sap_Func.getBrowserSettingObject().isRestoreClosed()) {
            ArrayList<SapTabObject> tabList = new ArrayList<SapTabObject>();

            if (this.mWebViews != null) {
                for (int i = 0; i < mWebViews.size(); i++) {
                    // Web views without a URL are left out, so the saved list can be shorter than
                    // the open tab list.
                    if (mWebViews.get(i).getUrl() != null) tabList.add(new SapTabObject(mWebViews.get(i).getUrl()));
                }
            }

            String data = JsonUtils.JsonToString(new SapTabListObject(tabList));

            Sap_FileUtil.writeCommonData("/.huvle/.tab/", ".browser_tab.txt", data);
        }
    }
}
