/*
 * Runs a tabbed WebView browser screen. It keeps a list of Sap_WebView tabs and shows one of them
 * in the content frame, with a top search bar, a bottom action bar whose "more" panel holds a
 * two-page pager, an option menu and a find-in-page bar around it. onCreate builds every layout
 * and then opens tabs from the PARAM_OPEN_URL extra. onResume either reapplies settings to the
 * live tabs or calls initialize when no tab is current. Search, history, page-list, QR and
 * file-chooser screens are started for a result, and onActivityResult routes each answer back by
 * request code. The tab index on screen is shared through Sap_WebViewInfo's show position, which
 * showTab, deleteTab and the page list keep in step.
 */
package com.welrilio.sap.browser;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.download.Sap_DownloadActivity;
import com.welrilio.sap.browser.pageinfo.Sap_PageInfoActivity;
import com.welrilio.sap.browser.utils.Sap_BookmarkManager;
import com.welrilio.sap.browser.utils.Sap_BrowserController;
import com.welrilio.sap.browser.utils.Sap_Capture_Dialog;
import com.welrilio.sap.browser.utils.Sap_ClickHandler;
import com.welrilio.sap.browser.utils.Sap_HistoryItem;
import com.welrilio.sap.browser.utils.Sap_IncognitoActivity;
import com.welrilio.sap.browser.utils.Sap_Utils;
import com.welrilio.sap.browser.utils.Sap_WebLongTab_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebView;
import com.welrilio.sap.browser.utils.Sap_WebViewInfo;
import com.welrilio.sap.qrcode.QRCodeManager;
import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.utils.JsonUtils;
import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Progress_Dialog;
import com.welrilio.sap.utils.Sap_Toast;
import com.welrilio.sap.vo.QRCodeObject;
import com.welrilio.sap.vo.SapTabListObject;
import com.welrilio.sap.vo.SapTabObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main entry point of the Sap browser.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Sap_BrowserActivity extends FragmentActivity implements Sap_BrowserController {

    /**
     * Intent extra key read by handleOpenUrlScheme, both on creation and after onNewIntent; a
     * non-empty value goes to restoreOrNewTab.
     */
    public static final String PARAM_OPEN_URL = "__param_open_url__";

    /**
     * Platform level read once per instance; it is compared with version codes to gate the
     * find-result counter, the WebIconDatabase setup and the custom-view callback.
     */
    public final int API = Build.VERSION.SDK_INT;

    // Status
    public boolean mIsNewIntent = false;
    /**
     * Tracks whether the search bar counts as shown: hideActionBar clears it and showActionBar
     * sets it. isActionBarShowing reads this flag rather than the view's visibility, so it starts
     * false even though the bar is laid out on screen.
     */
    public boolean mIsActionBarStateFlag = false;

    /**
     * Open tabs in display order. newTab gives each tab its index as its position, and
     * Sap_WebViewInfo's show position indexes into this list. The page-list result replaces the
     * list, and closeSettingProcess sets it to null.
     */
    public List<Sap_WebView> mWebViews = new ArrayList<Sap_WebView>();

    /**
     * Tab whose WebView sits in mBrowserFrame. It stays null until the first tab opens and can be
     * cleared again when the last tab is deleted or on exit, so most handlers test it first.
     */
    public Sap_WebView mCurrentView;

    // Activity
    public Activity      mActivity;

    // Layout
    public RelativeLayout mActionBar;
    // Layout - Preference
    public SharedPreferences mPreferences;
    /**
     * Shared editor for the default preferences; the one-time bookmark import flag and the
     * "saveUrl" value written by deleteTab are both applied asynchronously through it.
     */
    public SharedPreferences.Editor mEditPrefs;

    /**
     * Bottom bar views, looked up in setBottomLayout. The layout wrappers receive clicks through
     * mActionEventListener, while the inner button views are only restyled in incognito mode.
     */
    public LinearLayout mBottomActionLayout;
    public RelativeLayout mActionBackBtnLayout;
    public RelativeLayout mActionSettingBtnLayout;
    public RelativeLayout mActionForwardBtnLayout;
    public RelativeLayout mActionCommentBtnLayout;
    public RelativeLayout mActionMoreBtnLayout;
    public RelativeLayout mActionHomeBtnLayout;
    public RelativeLayout mActionPageInfoBtnLayout;

    public View mActionBackBtn;
    public View mActionSettingBtn;
    public View mActionForwardBtn;
    public View mActionCommentBtn;
    public View mActionMoreBtn;
    public View mActionHomeBtn;
    public View mActionPageInfoBtn;

    /**
     * Panel toggled by controllLayerMore; while it is visible, the setting and comment buttons
     * take the place of back and forward in the bottom bar.
     */
    public RelativeLayout  mMoreExpandLayout;
    
    /**
     * Option-menu views that setIncognitoTopLayout looks up only in incognito mode, so they stay
     * null otherwise.
     */
    public LinearLayout lay_option_menu;
    public View bookmark_icon;
    public TextView bookmark_icon_text;
    public View add_home_icon;
    public TextView add_home_icon_text;
    public View page_find_icon;
    public TextView page_find_icon_text;

    // ViePager
    public ViewPager mMorePager;
    /**
     * Adapter that serves the two fragment instances below to mMorePager.
     */
    public PagerAdapter mMorePageAdapter;
    public Sap_BrowserMorePage1 mBrowserMorePage1;
    public Sap_BrowserMorePage2 mBrowserMorePage2;

    /**
     * MAX_FRAGMENT is the page count; FRAGMENT_ITEM_1 and FRAGMENT_ITEM_2 are the page indexes
     * that the radio buttons select and that PagerAdapter.getItem maps to fragments.
     */
    public final int MAX_FRAGMENT = 2;
    public final int FRAGMENT_ITEM_1 = 0;
    public final int FRAGMENT_ITEM_2 = 1;

    // back key
    public final long FINISH_INTERVAL_TIME = 1500;
    /**
     * Time of the last back press that showed the exit toast; finishCheck finishes the screen only
     * when the next press comes within FINISH_INTERVAL_TIME of it.
     */
    public long mBackPressedTime = 0;
    /**
     * Set by onNewIntent and cleared by onPostResume; nothing else here reads it.
     */
    public boolean onNewIntentFlag = false;

    // Search
    public TextView mSearch;
    /**
     * The search field's right-hand icon switches between these two: the delete icon while a page
     * loads and the refresh icon once it has finished. mIcon holds whichever is current, so the
     * touch handler can measure its width.
     */
    public Drawable mDeleteIcon;
    public Drawable mRefreshIcon;
    public Drawable mIcon;
    /**
     * Top-margin animations from makeAnimation. The up animation moves the bar's margin to the
     * search_anim_size dimension and the down animation moves it back to zero.
     */
    public Animation mUpAnimation;
    public Animation mDownAnimation;
    /**
     * Search text taken from the settings object by initializePreferences; a null result keeps the
     * previous value.
     */
    public String mSearchText;
    /**
     * Container and row for the suggested-keyword buttons that KeywordListTask fills. The row
     * stays null until the first result that has items.
     */
    public RelativeLayout mKeywordBtnGroupLayout = null;
    public LinearLayout mKeywordBtnGroup = null;

    // Option Menu Layout
    public RelativeLayout mOptionMenuBtn;
    /**
     * Area behind the open option menu; any touch on it toggles the menu.
     */
    public View mOptionMenuOutside;
    public RelativeLayout mOptionMenuLayout;
    public RelativeLayout mAddBookmarkBtn;
    public RelativeLayout mAddHomeBtn;
    public RelativeLayout mPageFindBtn;
    // Find in page Layout
    public RelativeLayout mPageFindSrhLayout;
    public RelativeLayout mPageFindUpBtn;
    public RelativeLayout mPageFindDownBtn;
    public EditText mPageFindEdit;
    public TextView mPageFindResultTxt;
    public TextView mPageFindFinishBtn;

    /**
     * Frame that holds only the current tab's WebView; showTab empties it and then adds the new
     * view.
     */
    public FrameLayout mBrowserFrame;
    /**
     * Match-parent layout params, reused for the fullscreen holder and for the custom view inside
     * it.
     */
    public final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Fullscreen state: mFullscreenContainer wraps mCustomView in the window's decor view, and
     * mOriginalOrientation and mCustomViewCallback are kept so onHideCustomView can undo the
     * change.
     */
    public FullscreenHolder mFullscreenContainer;
    public View mCustomView;
    public int mOriginalOrientation;
    public WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * VideoView found inside a custom view; it is kept so that onHideCustomView can detach its
     * listeners.
     */
    public VideoView mVideoView;
    /**
     * Pending upload callback from openFileChooser. It is answered once, under request code 1 in
     * onActivityResult, and then dropped.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Both are created on first request and then cached, by getDefaultVideoPoster and
     * getVideoLoadingProgressView.
     */
    public Bitmap mDefaultVideoPoster;
    public View mVideoProgressView;

    public Context         mContext;
    public ProgressBar    mProgressBar;

    public Sap_BookmarkManager mBookmarkManager;
    public Sap_ClickHandler    mClickHandler;
    public Sap_WebLongTab_Dialog mLongTabDialog;

    // Option Menu
    public View.OnClickListener mOptionClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id to add a bookmark, add a home-screen shortcut or
            // start find-in-page.
            if(v.getId() == R.id.action_add_bookmark) {
                addBookmarks();
            } else if(v.getId() == R.id.action_add_home ) {
                addHomeScreen();
            } else if(v.getId() == R.id.action_page_find ) {
                findInPage();
            }

            // Runs after every option. The buttons sit inside the open menu, so the toggle closes
            // it once the action has run.
            setOptionMenuShowHide();
        }
    };

    // Settings values
    public BrowserSettingObject mBrowSetObj;

    public View.OnClickListener mActionEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Routes clicks from the bottom-bar layouts by view id. The page-info layout reloads
            // the page and the home layout loads the home page.
            if( v.getId() == R.id.action_back_layout ) {
                // back
                onBackPressed();
            } else if( v.getId() == R.id.action_setting_layout ) {
                // setting
                startActivity(new Intent(getApplicationContext(),
                        Sap_SettingsActivity.class));
            } else if( v.getId() == R.id.action_forward_layout ) {
                // forward
                if (mCurrentView != null && mCurrentView.canGoForward()) {
                    // Forward is only attempted when the tab has forward history.
                    mCurrentView.goForward();
                }
            } else if( v.getId() == R.id.action_comment_layout ) {
                // 댓글 //
                openComment();
            } else if( v.getId() == R.id.action_btn_more_layout ) {
                // more
                if(mMoreExpandLayout.getVisibility() == View.VISIBLE) {
                    // The more button toggles the panel according to its current visibility.
                    controllLayerMore(false);
                } else {
                    controllLayerMore(true);
                }
            } else if( v.getId() == R.id.action_btn_home_layout ) {
                // HOME //
                if(mCurrentView != null ) {
                    // An empty home setting loads a blank page. A missing settings object or a
                    // null home page loads the fixed default address below.
                    if(mBrowSetObj != null && mBrowSetObj.getHome() != null){
                        if (mBrowSetObj.getHome().isEmpty()) {
                            mCurrentView.loadUrl("about:blank");
                        }else {
                            mCurrentView.loadUrl(Sap_Func.getCheckUrl(mBrowSetObj.getHome()));
                        }

                    }else {
                        mCurrentView.loadUrl(Sap_Func.getCheckUrl("http://www.webnest.example/global_set.asp"));

                    }
                    // After loading the home page, the scroll position is reset to the top.
                    mCurrentView.getWebView().setScrollY(0);
                }
            } else if( v.getId() == R.id.action_btn_pageinfo_layout ) {
                // reload
                if(mCurrentView != null ) {
                    // The page-info button reloads the current tab.
                    mCurrentView.reload();
                }
            }

            // more layout
            if(mMoreExpandLayout.getVisibility() == View.VISIBLE) {
                // Any other bottom-bar click closes an open more panel, so the panel never stays
                // over the result of an action; the more button is skipped because it has just
                // toggled the panel itself.
                if(v.getId() != R.id.action_btn_more_layout) {
                    controllLayerMore(false);
                }
            }
        }
    };

    /**
     * more 레이어 컨트롤
     */
    public void controllLayerMore(boolean isShow) {
        // Showing the panel swaps back and forward out for setting and comment, and hiding it
        // reverses the swap, so the bar always shows exactly one of the two pairs.
        if (isShow) {
            mMoreExpandLayout.setVisibility(View.VISIBLE);
            mActionSettingBtnLayout.setVisibility(View.VISIBLE);
            mActionCommentBtnLayout.setVisibility(View.VISIBLE);
            mActionBackBtnLayout.setVisibility(View.GONE);
            mActionForwardBtnLayout.setVisibility(View.GONE);
        } else {
            mMoreExpandLayout.setVisibility(View.GONE);
            mActionSettingBtnLayout.setVisibility(View.GONE);
            mActionCommentBtnLayout.setVisibility(View.GONE);
            mActionBackBtnLayout.setVisibility(View.VISIBLE);
            mActionForwardBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    // Find in page flag
    public boolean mFindInPageFlag = false;
    /**
     * Read by isIncognito while the layouts are built in onCreate. The incognito colours and icons
     * only apply if the flag is already true at that point.
     */
    public boolean isIncognitoFlag = false;

    /**
     * Prevent a second capture of the same kind from starting before the first finishes; each
     * capture task's onPostExecute clears its own flag.
     */
    public Sap_Capture_Dialog mCaptureDialog;
    public boolean isOverlapCurrentCapture = false;
    public boolean isOverlapAllCapture = false;

    /**
     * Fetches suggested keywords in the background and rebuilds the keyword button row on the UI
     * thread. params[0] is the search term and params[1] a URL. doInBackground always returns
     * null, so the results travel in fields, and onPostExecute ignores its argument.
     */
    public class KeywordListTask extends AsyncTask<String, Integer, String> {
        public String mResult;
        public String[] mKeywords;
        public String[] mUrls;
        public int arrayLength;

        @Override
        public String doInBackground(String... params) {
            try {
                // 기본 Url
                String sUrl = Sap_Func.keysec(getBaseContext(), Sap_Func.getHomeurl(),false) + Sap_Func.keysec(getBaseContext(), Sap_Func.getSKB(),false);

                // Form fields for the request. The term is sent under two names, and joining with
                // "" turns a null value into the text "null".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("newText", "" + params[0]);
                map.put("sKwd", "" + params[0]);
                map.put("sUrl", "" + params[1]);
                map.put("sDid", "" + Sap_Func.getdeviceid(getBaseContext()));
                map.put("sAgkey", "" + Sap_Func.getvalue(getBaseContext(), "sAgkey"));
                map.put("sAppkey", "" + Sap_Func.getvalue(getBaseContext(), "sAppkey"));
                map.put("sPhone", "null");
                map.put("sEmail", "null");
                map.put("sStep", "1");

                // A null response returns early and leaves arrayLength at 0, so onPostExecute
                // hides the row.
                mResult = Sap_Func.HttpResult(sUrl, map, getBaseContext(), null);
                if (mResult == null) {
                    return null;
                } else {

                    // The response must be a JSON object whose "data" array holds entries with
                    // "sap_keyword" and "sap_url". A parse failure before the length is read
                    // leaves arrayLength at 0.
                    JSONObject jObject = new JSONObject(mResult);
                    JSONArray jArray = jObject.getJSONArray("data");

                    // Both arrays get the JSON length, so index i pairs a keyword with its URL.
                    arrayLength = jArray.length();
                    mKeywords = new String[arrayLength];
                    mUrls = new String[arrayLength];

                    for (int i = 0; i < arrayLength; i++) {
                        // Pulling items from the array
                        JSONObject oneObject = jArray.getJSONObject(i);
                        final String keyword = oneObject.getString("sap_keyword");
                        final String url = oneObject.getString("sap_url");


                        mKeywords[i] = keyword;
                        mUrls[i] = url;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The old buttons are removed first, so each run replaces the row rather than
                // adding to it.
                if (mKeywordBtnGroup != null) {
                    mKeywordBtnGroup.removeAllViews();
                }
                // Buttons are built only when there are results and the bar is flagged as shown.
                // Otherwise the row stays empty and hidden, and showActionBar will not reveal it
                // because it has no children.
                if (arrayLength != 0 && isActionBarShowing()) {
                    mKeywordBtnGroupLayout.setVisibility(View.VISIBLE);

                    // The row is looked up only here, so the field stays null until a result with
                    // items arrives.
                    mKeywordBtnGroup = (LinearLayout) findViewById(R.id.btn_group);


                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    // One params object is shared by every separator; each pass sets its margins
                    // to zero and its width to 10 px again.
                    LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    final Button[] keywordButtons = new Button[arrayLength];
                    final Button[] separatorButtons = new Button[arrayLength];

                    for (int i = 0; i < arrayLength; i++) {

                        keywordButtons[i] = new Button(getBaseContext());
                        separatorButtons[i] = new Button(getBaseContext());

                        // Keyword buttons use their index as view id, and separators reuse the
                        // same index. The tag carries the URL that btnClicked loads.
                        keywordButtons[i].setId(i);
                        keywordButtons[i].setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.res_sap_btn_top));
                        keywordButtons[i].setTextSize(15);
                        keywordButtons[i].setTextColor(Color.BLACK);
                        keywordButtons[i].setTag(mUrls[i]);
                        // Keyword text is parsed as HTML, so markup in a result shows as styled
                        // text.
                        keywordButtons[i].setText(Html.fromHtml(mKeywords[i]));
                        keywordButtons[i].setLayoutParams(buttonParams);
                        keywordButtons[i].setOnClickListener(btnClicked);
                        mKeywordBtnGroup.addView(keywordButtons[i]);

                        // A separator follows every keyword except the last: three results give
                        // the row k0 | k1 | k2, which is five children.
                        if (i < arrayLength - 1) {
                            separatorParams.setMargins(0, 0, 0, 0);
                            separatorParams.width = 10;
                            separatorButtons[i].setId(i);
                            separatorButtons[i].setTextSize(15);
                            separatorButtons[i].setPadding(0, 0, 0, 0);
                            separatorButtons[i].setTextColor(Color.parseColor("#b9b7b7"));
                            separatorButtons[i].setBackgroundColor(Color.WHITE);
                            separatorButtons[i].setText(Html.fromHtml("|"));
                            separatorButtons[i].setLayoutParams(separatorParams);
                            mKeywordBtnGroup.addView(separatorButtons[i]);

                        }

                    }

                } else {
                    // Hides the row when there are no results or the bar is not flagged as shown.
                    mKeywordBtnGroupLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Captures the visible WebView. The bitmap is taken on the UI thread in onPreExecute and
     * written as a JPEG at quality 30 on the background thread. Returns 200 on success and 400 on
     * a failure, such as no drawing cache or an IOException.
     */
    public class CaptureCurrentTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Set in onPreExecute on the UI thread and compressed on the worker thread.
         */
        public Bitmap mScreen = null;

        @Override
        public void onPreExecute() {
            showProgressDialog();
            // The drawing cache stays enabled until onPostExecute turns it off again.
            mCurrentView.getWebView().setDrawingCacheEnabled(true);
            mScreen = mCurrentView.getWebView().getDrawingCache();
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(Void... params) {
            Intent media;
            int result;
            try {
                // The fourteen-digit stamp is precise to the second, so two captures in the same
                // second get the same file name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String date = dateFormat.format(new Date());
                String fileName = "webnest_" +date+"_screenshot.jpg";

                // Saved under DCIM/Screenshots on external storage; the folder and its parents are
                // created when missing.
                File folder = new File(Environment.getExternalStorageDirectory(), "/DCIM/Screenshots/");

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File file = new File(folder, fileName);
                file.createNewFile();

                // try-with-resources closes the stream even when compress or flush throws.
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    mScreen.compress(Bitmap.CompressFormat.JPEG,30,outputStream);
                    outputStream.flush();
                }
                mScreen.recycle();

                // media scan
                media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                // Asks the media scanner to index the new file so it appears in gallery apps.
                sendBroadcast(media);

                // 200 and 400 are this task's own success and failure codes, which onPostExecute
                // maps to toasts.
                result = 200;
            } catch (Exception e) {
                e.printStackTrace();
                result = 400;
            }

            return result;
        }

        @Override
        public void onPostExecute(Integer response) {
            super.onPostExecute(response);
            // Cleanup always runs: drawing cache off, overlap flag cleared, progress dialog
            // hidden, then the result toast.
            mCurrentView.getWebView().setDrawingCacheEnabled(false);
            isOverlapCurrentCapture = false;
            hideProgressDialog();
            Sap_Toast.showToast(getBaseContext(), (response == 200) ? getString(R.string.capture_complete) : getString(R.string.capture_failed));
        }
    }

    /**
     * Writes the full-page bitmap that setCaptureAll drew; params[0] is that bitmap, and it is
     * recycled once written.
     */
    public class CaptureAllTask extends AsyncTask<Bitmap, Integer, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(Bitmap... params) {
            Intent media;
            int result;
            try {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String date = dateFormat.format(new Date());
                String fileName = "webnest_" +date+"_screenshot.jpg";
                File folder = new File(Environment.getExternalStorageDirectory(), "/DCIM/Screenshots/");

                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Same folder as above, with the name appended to the path.
                File file = new File(Environment.getExternalStorageDirectory(), "/DCIM/Screenshots/" + fileName);
                FileOutputStream fosObj = new FileOutputStream(file);
                params[0].compress(Bitmap.CompressFormat.JPEG, 30, fosObj);
                fosObj.flush();
                fosObj.close();
                params[0].recycle();

                // media scan
                media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                sendBroadcast(media);

                result = 200;
            } catch (Exception e) {
                e.printStackTrace();
                result = 400;
            }
            return result;
        }

        @Override
        public void onPostExecute(Integer response) {
            super.onPostExecute(response);
            // Restores the match-parent height that allViewCaptureCheckLayoutHeight replaced with
            // the content height, and turns off the drawing cache it enabled.
            mCurrentView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mCurrentView.getWebView().setDrawingCacheEnabled(false);
            isOverlapAllCapture = false;
            hideProgressDialog();
            Sap_Toast.showToast(getBaseContext(), (response == 200) ? getString(R.string.capture_complete) : getString(R.string.capture_failed));
        }
    }

    public View.OnClickListener btnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Stores "2" under "sType" before the keyword button's URL is loaded.
            Sap_Func.setPreferences(getBaseContext(), "sType" , "2");

            // Joining with "" turns a missing tag into the text "null" rather than null.
            urlrefresh("" + v.getTag());

        }
    };

    /**
     * Records the value under "search_keyword", the same preference that initialize passes to
     * KeywordListTask, and navigates when it is non-null.
     */
    public void urlrefresh(String url) {

        Sap_Func.setPreferences(getBaseContext(), "search_keyword",url);
        if(url!=null){

            searchTheWeb(url);

        }


    }

    /**
     * Class for maintaining the holder of a fullscreen element.
     */
    public static class FullscreenHolder extends FrameLayout {

        /**
         * Black container placed over the decor view while a page shows fullscreen custom content.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch, so taps on the fullscreen content never reach the browser
            // views beneath it.
            return true;
        }
    }
    //Video Event Listeners
    public class VideoCompletionListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private VideoCompletionListener() {
        }

        /**
         * Returning false marks the error as unhandled, which makes MediaPlayer call onCompletion,
         * so an error also leaves fullscreen.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback ends, the fullscreen custom view is closed.
            onHideCustomView();
        }
    }


    private void showkeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up; findInPage calls this after focusing the search field.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the find field's window token, so setFindInPageLayout must have run first.
        inputManager.hideSoftInputFromWindow(mPageFindEdit.getWindowToken(), 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout is built before any tab opens because newTab and showTab add views to
        // mBrowserFrame and update mBrowserMorePage1.
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.lay_sap_browser_main);
        setLayout();

        Sap_Func.initImageLoader(this);
        // Handle URL Scheme
        handleOpenUrlScheme();
    }

    /**
     * Opens tabs from the PARAM_OPEN_URL extra; an absent or empty value opens nothing here.
     */
    private void handleOpenUrlScheme() {
        Intent intent = getIntent();
        if (intent != null) {
            String openUrl = intent.getStringExtra(PARAM_OPEN_URL);
            if (!TextUtils.isEmpty(openUrl)) {
                restoreOrNewTab(openUrl);
            }
        }
    }

    /**
     * setCommonLayout must run first, because it sets mContext, which setSearchTopLayout uses to
     * size the icons.
     */
    private void setLayout() {

        // common layout
        setCommonLayout();

        // search keyword layout
        setSearchRecommendKeywordLayout();

        // search layout
        setSearchTopLayout();

        // bottom layout
        setBottomLayout();

        // bottom page adapter
        setBottomPageAdapter();

        // find in page layout
        setFindInPageLayout();
    }

    private void setCommonLayout() {

        // mContext and mActivity both point at this activity and are handed to helpers and
        // dialogs.
        mContext = this;
        mActivity = this;
        TypedValue colorIDValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.sap_attr_numberColor, colorIDValue, true);

        // The default shared preferences hold the import flag and "saveUrl".
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditPrefs = mPreferences.edit();

        mBookmarkManager = new Sap_BookmarkManager(this);

        mClickHandler = new Sap_ClickHandler(this);

        mBrowserFrame =  (FrameLayout) findViewById(R.id.content_frame);

        mProgressBar = (ProgressBar) findViewById(R.id.activity_bar);
        mProgressBar.setVisibility(View.GONE);

        // Animation
        mUpAnimation = makeAnimation(getResources().getDimensionPixelSize(R.dimen.search_anim_size));
        // The up target is the search_anim_size dimension in pixels and the down target is 0. Both
        // animate from whatever the current top margin is.
        mDownAnimation = makeAnimation(0);
    }

    private void setSearchRecommendKeywordLayout() {

        mKeywordBtnGroupLayout = (RelativeLayout) findViewById(R.id.lay_btn_group);
        // Hidden until KeywordListTask has results to show.
        mKeywordBtnGroupLayout.setVisibility(View.GONE);
    }

    private void setSearchTopLayout() {

        // Action Bar Layout
        mActionBar = (RelativeLayout) findViewById(R.id.lay_sap_search_action_bar);

        // Option Menu Layout
        mOptionMenuBtn = (RelativeLayout) findViewById(R.id.lay_option_menu_btn);
        // The menu container, its outside area and its three option buttons all drive
        // setOptionMenuShowHide.
        mOptionMenuOutside = findViewById(R.id.lay_option_menu_outside);
        mOptionMenuLayout = (RelativeLayout) findViewById(R.id.inc_option_menu_layout);

        mAddBookmarkBtn = (RelativeLayout) findViewById(R.id.action_add_bookmark);
        mAddHomeBtn = (RelativeLayout) findViewById(R.id.action_add_home);
        mPageFindBtn = (RelativeLayout) findViewById(R.id.action_page_find);


        // The menu button toggles the menu open or shut.
        mOptionMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOptionMenuShowHide();
            }
        });

        mOptionMenuOutside.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Toggles on each touch event it receives and returns false, leaving the event
                // unconsumed.
                setOptionMenuShowHide();
                return false;
            }
        });

        mAddBookmarkBtn.setOnClickListener(mOptionClickListner);
        mAddHomeBtn.setOnClickListener(mOptionClickListner);
        mPageFindBtn.setOnClickListener(mOptionClickListner);

        // Input Search Edit
        mSearch = (TextView) findViewById(R.id.search);

        // setCompoundDrawables needs bounds already set, so both icons are given 24 dp squares.
        mDeleteIcon = getResources().getDrawable(R.drawable.res_sap_ic_action_delete);
        mDeleteIcon.setBounds(0, 0, Sap_Utils.convertToDensityPixels(mContext, 24), Sap_Utils.convertToDensityPixels(mContext, 24));


        mRefreshIcon = getResources().getDrawable(R.drawable.res_sap_ic_action_refresh);
        mRefreshIcon.setBounds(0, 0, Sap_Utils.convertToDensityPixels(mContext, 24), Sap_Utils.convertToDensityPixels(mContext, 24));

        // The refresh icon shows before any page has loaded.
        mIcon = mRefreshIcon;
        mSearch.setCompoundDrawables(null, null, mIcon, null);

        mSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On any focus change, the icon is matched to the current load state and the field
                // text is reset to the tab's URL; failures are ignored.
                try {
                    if(mCurrentView != null) {
                        if( mCurrentView.getProgress() < 100 ) {
                            setIsLoading();
                        } else {
                            setIsFinishedLoading();
                        }

                        updateUrl(mCurrentView.getUrl());
                    }
                } catch (Exception e) {

                }


            }
        });

        mSearch.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if(event.getAction() == MotionEvent.ACTION_UP) {

                        // more
                        if(mMoreExpandLayout != null && mMoreExpandLayout.getVisibility() == View.VISIBLE ) {
                            controllLayerMore(false);
                        }

                        // Only a finger-up counts. A tap over the right icon stops or reloads the
                        // page, and a tap elsewhere opens the search screen.
                        boolean tappedX = false;
                        // Index 2 of getCompoundDrawables is the right-hand drawable.
                        if( mSearch.getCompoundDrawables()[2] != null ) {
                            // The icon zone is measured from the right edge: with a width of 1000,
                            // right padding of 20 and an icon 72 wide, x > 908 counts as the icon.
                            tappedX = event.getX() > (mSearch.getWidth()
                                    - mSearch.getPaddingRight()
                                    - mIcon.getIntrinsicWidth());

                            if(tappedX) {
                                refreshOrStop();
                            } else {
                                openBrowserSearch();
                            }

                        }
                    }
                } catch (Exception e){

                }

                // Returns false, so the field still gets its normal touch handling.
                return false;

            }
        });

        // Incognito Mode
        setIncognitoTopLayout();
    }

    private void setIncognitoTopLayout() {

        // In incognito mode, the bar and option menu take the incognito colour and alternate icons
        // with white labels.
        if(isIncognito()) {
            mActionBar.setBackgroundResource(R.color.sap_web_incognito_common_color);
            lay_option_menu = (LinearLayout) findViewById(R.id.lay_option_menu);
            lay_option_menu.setBackgroundResource(R.color.sap_web_incognito_common_color);
            bookmark_icon = findViewById(R.id.bookmark_icon);
            bookmark_icon.setBackgroundResource(R.drawable.secret_menu_icon01);


            bookmark_icon_text = (TextView)findViewById(R.id.bookmark_icon_text);
            bookmark_icon_text.setTextColor(getResources().getColor(R.color.white));


            add_home_icon = findViewById(R.id.add_home_icon);
            add_home_icon.setBackgroundResource(R.drawable.secret_menu_icon02);
            add_home_icon_text = (TextView)findViewById(R.id.add_home_icon_text);
            add_home_icon_text.setTextColor(getResources().getColor(R.color.white));

            page_find_icon = findViewById(R.id.page_find_icon);
            page_find_icon.setBackgroundResource(R.drawable.secret_menu_icon03);
            page_find_icon_text = (TextView)findViewById(R.id.page_find_icon_text);
            page_find_icon_text.setTextColor(getResources().getColor(R.color.white));

        }
    }



    private void setOptionMenuShowHide() {
        // Opening the menu also closes the more panel, so the two never show together.
        if (mOptionMenuLayout.getVisibility() == View.GONE) {
            mOptionMenuLayout.setVisibility(View.VISIBLE);
            // Hides the more panel while the option menu opens.
            controllLayerMore(false);
        } else {
            mOptionMenuLayout.setVisibility(View.GONE);
        }
    }

    private void setBottomLayout() {

        // action layout set
        mBottomActionLayout = (LinearLayout) findViewById(R.id.sap_web_bottom_action_layout);

        mActionBackBtnLayout = (RelativeLayout) findViewById(R.id.action_back_layout);
        mActionSettingBtnLayout = (RelativeLayout) findViewById(R.id.action_setting_layout);
        mActionForwardBtnLayout = (RelativeLayout) findViewById(R.id.action_forward_layout);
        mActionCommentBtnLayout = (RelativeLayout) findViewById(R.id.action_comment_layout);
        mActionMoreBtnLayout = (RelativeLayout) findViewById(R.id.action_btn_more_layout);
        mActionHomeBtnLayout = (RelativeLayout) findViewById(R.id.action_btn_home_layout);
        mActionPageInfoBtnLayout = (RelativeLayout) findViewById(R.id.action_btn_pageinfo_layout);

        mActionBackBtn = findViewById(R.id.action_back);
        mActionSettingBtn = findViewById(R.id.action_setting);
        mActionForwardBtn = findViewById(R.id.action_forward);
        mActionCommentBtn = findViewById(R.id.action_comment);
        mActionMoreBtn = findViewById(R.id.btn_more);
        mActionHomeBtn = findViewById(R.id.btn_home);
        mActionPageInfoBtn = findViewById(R.id.btn_pageinfo);

        mMoreExpandLayout = (RelativeLayout) findViewById(R.id.sap_browser_more_expand);

        // All seven layouts share one listener, which branches on the view id.
        mActionBackBtnLayout.setOnClickListener(mActionEventListener);
        mActionSettingBtnLayout.setOnClickListener(mActionEventListener);
        mActionForwardBtnLayout.setOnClickListener(mActionEventListener);
        mActionCommentBtnLayout.setOnClickListener(mActionEventListener);
        mActionMoreBtnLayout.setOnClickListener(mActionEventListener);
        mActionHomeBtnLayout.setOnClickListener(mActionEventListener);
        mActionPageInfoBtnLayout.setOnClickListener(mActionEventListener);

        View lay_more_bg = findViewById(R.id.layer_more_bg);
        lay_more_bg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Lifting a finger on the panel background closes the panel; returning false
                // leaves the touch unconsumed.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    controllLayerMore(false);
                }
                return false;
            }
        });


        // Incognito Mode
        setIncognitoLayout();
    }

    private void setIncognitoLayout() {

        if(isIncognito()) {

            // Incognito mode gives the bottom bar and its buttons their incognito backgrounds.
            mBottomActionLayout.setBackgroundResource(R.color.sap_web_incognito_common_color);
            mActionBackBtn.setBackgroundResource(R.drawable.res_sap_action_btn_back_incog_selector);
            mActionSettingBtn.setBackgroundResource(R.drawable.res_sap_action_btn_setting_incog_selector);
            mActionForwardBtn.setBackgroundResource(R.drawable.res_sap_action_btn_forward_incog_selector);
            mActionCommentBtn.setBackgroundResource(R.drawable.res_sap_action_btn_comment_incog_selector);
            mActionMoreBtn.setBackgroundResource(R.drawable.res_sap_action_btn_more_incog_selector);
            mActionHomeBtn.setBackgroundResource(R.drawable.res_sap_action_btn_home_incog_selector);
            mActionPageInfoBtn.setBackgroundResource(R.drawable.res_sap_ic_action_refresh_white);



        }
    }

    private void setBottomPageAdapter() {

        // Both fragments are created once; PagerAdapter.getItem returns these same instances.
        mBrowserMorePage1 = new Sap_BrowserMorePage1();
        mBrowserMorePage2 = new Sap_BrowserMorePage2();


        mMorePager = (ViewPager) findViewById(R.id.pager);
        mMorePageAdapter = new PagerAdapter(getSupportFragmentManager());
        mMorePager.setAdapter(mMorePageAdapter);
        // The pager starts on the first page.
        mMorePager.setCurrentItem(FRAGMENT_ITEM_1);

        final RadioGroup pagerRadio = (RadioGroup) findViewById(R.id.radioGroup);
        mMorePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page checks the radio child at the same index, so the group's
                // children must be in page order.
                pagerRadio.check(pagerRadio.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        pagerRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Checking a radio button moves the pager to the matching page.
                int pageNumber;
                if (checkedId == R.id.radioBtnOne) {
                    pageNumber = FRAGMENT_ITEM_1;
                } else if (checkedId == R.id.radioBtnTwo) {
                    pageNumber = FRAGMENT_ITEM_2;
                } else {
                    // Ids other than the two known buttons are ignored.
                    return;
                }
                mMorePager.setCurrentItem(pageNumber);
            }
        });
    }


    private void setFindInPageLayout() {
        mPageFindSrhLayout = (RelativeLayout) findViewById(R.id.web_page_search_layout);
        mPageFindUpBtn = (RelativeLayout) findViewById(R.id.web_page_search_up_btn);
        mPageFindDownBtn = (RelativeLayout) findViewById(R.id.web_page_search_down_btn);
        mPageFindEdit = (EditText) findViewById(R.id.web_page_search_edit);
        mPageFindResultTxt = (TextView) findViewById(R.id.web_page_search_result_txt);
        mPageFindFinishBtn = (TextView) findViewById(R.id.web_page_search_result_cancel_btn);

        mPageFindUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCurrentView != null ) {
                    if(!mPageFindEdit.getText().toString().isEmpty()) {
                        mCurrentView.nextFinds(false);
                        hideKeyboard();
                    }
                }
            }
        });

        mPageFindDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCurrentView != null ) {
                    if(!mPageFindEdit.getText().toString().isEmpty()) {
                        mCurrentView.nextFinds(true);
                        hideKeyboard();
                    }
                }
            }
        });

        mPageFindFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFindPage();
            }
        });

        // The match counter shows only on API 17 and above.
        if( API >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            mPageFindResultTxt.setVisibility(View.VISIBLE);
        } else {
            mPageFindResultTxt.setVisibility(View.GONE);
        }
    }

    public void setFindResult(int current, int total) {
        // Converts the zero-based current match to one-based when there are matches: (0, 3) shows
        // "1 /3", while (0, 0) stays "0 /0".
        if(total > 0 ) {
            current += 1;
        }


        if( API >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            // The current match number is shown in red and the total in grey.
            mPageFindResultTxt.setText( Html.fromHtml("<font color=\"#e73c4c\">" + current + " </i></font><font color=\"#35383b\">/" + total + "</font>") );
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) { super(fm); }

        @Override
        public Fragment getItem(int position) {
            // Position 0 returns the first page; every other position returns the second.
            if (position == FRAGMENT_ITEM_1) {
                return mBrowserMorePage1;
            }
            return mBrowserMorePage2;
        }
        @Override
        public int getCount() {
            return MAX_FRAGMENT;
        }
    }

    public void findInPage() {

        // Hides the search bar first; mFindInPageFlag, set below, then stops showActionBar from
        // bringing it back during the search.
        hideActionBar();

        mPageFindSrhLayout.setVisibility(View.VISIBLE);

        // Every change to the text reruns the search, so the match counter updates as the user
        // types.
        mPageFindEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                findInPageAction();
            }
        });

        mPageFindEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Any of these IME actions, or an Enter key event, runs the search and consumes
                // the action.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
                    findInPageAction();
                    return true;
                }
                return false;
            }
        });

        if( API >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            mPageFindResultTxt.setText(Html.fromHtml("<font color=\"#e73c4c\">0 </i></font><font color=\"#35383b\">/0</font>"));
            mPageFindResultTxt.setVisibility(View.VISIBLE);
        } else {
            mPageFindResultTxt.setVisibility(View.GONE);
        }

        // Blocks showActionBar until hideFindPage clears the flag.
        mFindInPageFlag = true;

        // Focus and the keyboard are requested 50 ms later, after the visibility change has been
        // posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageFindEdit.requestFocus();
                showkeyboard();
            }
        }, 50);
    }

    public void hideFindPage() {
        mPageFindSrhLayout.setVisibility(View.GONE);
        // Clearing the text fires the watcher with an empty query before the highlighting is
        // cleared below.
        mPageFindEdit.setText("");
        if( API >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            mPageFindResultTxt.setText("");
        }

        if( mCurrentView != null ) {
            mCurrentView.clearHighlighting();
        }

        // Clears the find flag so showActionBar works again; the bar itself is not shown here.
        mFindInPageFlag = false;

        hideKeyboard();
    }

    private void findInPageAction() {
        try {
            // Search failures are swallowed.
            if( mCurrentView != null && mPageFindEdit != null ) {
                mCurrentView.find(mPageFindEdit.getText().toString());
            }
        } catch (Exception e) {

        }

    }



    // Add bookmark
    private void addBookmarks() {

        // Local file pages are never bookmarked.
        if( !mCurrentView.getUrl().startsWith("file://") ) {
            Sap_HistoryItem item = new Sap_HistoryItem(mCurrentView.getUrl(), mCurrentView.getTitle(), System.currentTimeMillis());

            boolean ret;
            int msg;

            // A false result means the bookmark already exists, which picks the "already added"
            // message.
            ret = mBookmarkManager.addBookmark(item);
            if( ret ) {
                msg = R.string.sap_bookmark_add;
            } else {
                msg = R.string.sap_bookmark_already_add;
            }

            Sap_Toast.showToast(mContext, msg);
        }
    }

    // Add home screen
    public void addHomeScreen() {
        try {
            boolean pinRequested = false;
            if (mCurrentView != null) {
                // The shortcut reopens Sap_MainActivity with the current URL in the
                // "search_keyword" extra.
                Intent shortcutIntent = new Intent(getApplicationContext(), Sap_MainActivity.class);
                shortcutIntent.putExtra("search_keyword", mCurrentView.getUrl());
                shortcutIntent.setAction(Intent.ACTION_MAIN);

                // An empty page title becomes "Untitled", which also serves as the shortcut's
                // label.
                String title = mCurrentView.getTitle().isEmpty() ? "Untitled" : mCurrentView.getTitle();
                BitmapDrawable logoDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.huvle_logo_sub);
                // The page favicon is used when there is one and the URL lacks the substring
                // tested here; otherwise the bundled logo bitmap is used.
                Bitmap bitmap = mCurrentView.getFavicon() != null && mCurrentView.getUrl() != null &&
                        !mCurrentView.getUrl().contains("webnest") ?   mCurrentView.getFavicon() : logoDrawable.getBitmap();
                // The icon is scaled to 144x144 px without filtering.
                Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, 144, 144, false);

                // Below Android O, the legacy launcher broadcast is sent with duplicates
                // disallowed; from O on, a pin request goes through ShortcutManager.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Intent addIntent = new Intent();
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                    // The "duplicate" extra set to false asks the launcher not to add a second
                    // copy of the same shortcut.
                    addIntent.putExtra("duplicate", false);

                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    sendBroadcast(addIntent);
                } else {
                    // ShortcutManager path, used from Android O on.
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    if (shortcutManager.isRequestPinShortcutSupported()) {
                        // The title also serves as the shortcut id, so two pages with the same
                        // title share an id.
                        ShortcutInfo pinShortcutInfo =
                                new ShortcutInfo.Builder(this, title)
                                        .setShortLabel(title)
                                        .setIcon(Icon.createWithBitmap(iconBitmap))
                                        .setIntent(shortcutIntent)
                                        .build();

                        Intent pinnedShortcutCallbackIntent =
                                shortcutManager.createShortcutResultIntent(pinShortcutInfo);

                        PendingIntent successCallback = PendingIntent.getBroadcast(this, /* request code */ 0,
                                pinnedShortcutCallbackIntent, /* flags */ 0);
                        // An accepted pin request returns quietly. An unsupported launcher or a
                        // refused request falls through to the failure toast.
                        pinRequested = shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
                        if(pinRequested){
                            return;
                        }
                    }
                    // Failure toast when the pin request cannot be made; the same message is shown
                    // when no tab is open or anything throws.
                    String failMessage = getResources().getString(R.string.home_faile_msg);
                    Sap_Toast.showToast(this, failMessage);
                }
            } else {
                String failMessage = getResources().getString(R.string.home_faile_msg);
                Sap_Toast.showToast(this, failMessage);
            }
        } catch (Exception e) {
            String failMessage = getResources().getString(R.string.home_faile_msg);
            Sap_Toast.showToast(this, failMessage);
        }
    }

    private void longClickPopup(final String url, int type ) {
        // Links whose lowercase form starts with "javascript:" get no dialog.
        if (url.toLowerCase().indexOf("javascript:") == 0) {
            // no popup for javascript: links
            return;
        }

        // The dialog's type chooses link or image items; each listener below acts on url and
        // dismisses the dialog.
        mLongTabDialog = new Sap_WebLongTab_Dialog(this, type, url);

        mLongTabDialog.setNewTabClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // New Tab add
                newTab(url, true);

                mLongTabDialog.dismiss();
            }

        });

        mLongTabDialog.setOpenTabClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mCurrentView.loadUrl(url);

                mLongTabDialog.dismiss();
            }

        });

        mLongTabDialog.setDownloadClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Downloads run only above API level 8 and pass the tab's user agent.
                if( API > 8 ) {
                    Sap_Utils.downloadFile(mActivity, url, mCurrentView.getUserAgent(), "attachment", false);
                }

                mLongTabDialog.dismiss();
            }
        });

        mLongTabDialog.setCopyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the link as plain text to the clipboard.
                ClipData clipData = ClipData.newPlainText("label", url);
                clipBoard.setPrimaryClip(clipData);

                Sap_Toast.showToast(mContext, R.string.message_link_copied);

                mLongTabDialog.dismiss();
            }
        });

        mLongTabDialog.show();

    }

    /**
     * Animates the action bar's top margin towards the given value.
     */
    private Animation makeAnimation(final int height) {
        // The margin is reread on every frame, and each frame moves it by interpolatedTime of the
        // gap that is left. Moving from 0 to 120, t=0.5 gives 60, and the next frame at t=0.6
        // gives 60+60*0.6=96.
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
                int margin = relativeParams.topMargin;
                // Applies this frame's step toward the target margin.
                relativeParams.topMargin = (int) (margin + ((height - margin) * interpolatedTime));

                mActionBar.setLayoutParams(relativeParams);
            }
        };

        // Both search-bar animations run for 500 ms.
        animation.setDuration(500);
        return animation;
    }

    /**
     * Picks the search url for the configured search engine.
     */
    public void initializePreferences() {
        // mPreferences is created here if it is still missing.
        if( mPreferences == null ) {
            mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }

        // The search text comes from the current settings object, so mBrowSetObj should be loaded
        // first.
        String searchText = Sap_Func.getSearchText(mBrowSetObj);
        if (searchText != null) {
            mSearchText = searchText;
        }

        // The cookie update is an empty hook in this class.
        updateCookiePreference();
    }

    private synchronized void initialize() {
        // Starts the keyword fetch using the stored "search_keyword" value and an empty URL.
        new KeywordListTask().execute(Sap_Func.getvalue(getBaseContext(), "search_keyword"), "");

        // Settings are reloaded before initializePreferences reads them at the end.
        mBrowSetObj = Sap_Func.getBrowserSettingObject();

        // Starts from an empty tab list; the old entries are dropped without being destroyed here.
        if( mWebViews != null ) {
            mWebViews.clear();
        } else {
            mWebViews = new ArrayList<Sap_WebView>();
        }

        // initializeTabs does nothing here, so no tab is created on this path.
        initializeTabs();

        // The flag makes the old-bookmark import run only once per preferences store.
        boolean isImported = mPreferences.getBoolean("oldBookmarksImported", false);
        if (!isImported) {
            List<Sap_HistoryItem> items = Sap_Utils.getOldBookmarks(this);
            mBookmarkManager.addBookmarkList(items);
            mEditPrefs.putBoolean("oldBookmarksImported", true).apply();
        }

        // Initialize the WebIconDatabase so we can retrieve favicons for the user's bookmarks
        if (API < Build.VERSION_CODES.KITKAT) {
            // The favicon database is opened only below KitKat, in a private "icons" directory.
            WebIconDatabase.getInstance().open(getDir("icons", Context.MODE_PRIVATE).getPath());
        }

        initializePreferences();
    }

    /**
     * Empty hook that initialize calls after clearing the tab list.
     */
    public synchronized void initializeTabs() {

    }

    public void hideActionBar() {
        if(mActionBar != null) {
            // Animates the bar up only when it is flagged as shown, and hides the keyword row with
            // it.
            if(isActionBarShowing()) {
                mActionBar.startAnimation(mUpAnimation);

                if(mKeywordBtnGroupLayout != null) {
                    if(mKeywordBtnGroupLayout.getVisibility() == View.VISIBLE) {
                        mKeywordBtnGroupLayout.setVisibility(View.GONE);
                    }
                }

                mIsActionBarStateFlag = false;
            }
        }
    }

    public void showActionBar() {

        // Find-in-page keeps the bar hidden.
        if( mFindInPageFlag ) {
            return;
        }

        if(mActionBar != null) {
            if(!isActionBarShowing()) {
                // The bar returns only when the "URLSEARCH_DISPLAY" boolean preference is true;
                // otherwise the flag stays false.
                if(Sap_Func.getvalueB(getBaseContext(),"URLSEARCH_DISPLAY")) {
                    mActionBar.startAnimation(mDownAnimation);

                    if(mKeywordBtnGroupLayout != null) {
                        // The keyword row comes back only if it already holds buttons.
                        if(mKeywordBtnGroupLayout.getVisibility() == View.GONE && mKeywordBtnGroup != null && mKeywordBtnGroup.getChildCount() > 0) {

                            mKeywordBtnGroupLayout.setVisibility(View.VISIBLE);

                        }
                    }

                    mIsActionBarStateFlag = true;
                }
            }
        }
    }

    public boolean isActionBarShowing() {
        // Depends on the flag, not on the view's real position or visibility.
        return mActionBar != null && mIsActionBarStateFlag;
    }

    /**
     * Empty implementation of the controller callback.
     */
    @Override
    public void setBrowserReslut(boolean val, String keyword, String url) {

    }

    public void updateProgress(int progress) {
        // Rising progress animates from the bar's current value. A drop, as when a new page
        // starts, animates from 0: at 80 with a new value of 10, the bar runs 0 to 10. An equal
        // value is not animated.
        if(progress > mProgressBar.getProgress()) {
            ObjectAnimator anim = ObjectAnimator.ofInt(mProgressBar, "progress", progress);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        } else if(progress < mProgressBar.getProgress()) {
            // Restarts the animation from 0 for the lower value.
            ObjectAnimator anim = ObjectAnimator.ofInt(mProgressBar, "progress", 0, progress);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }

        // At 100 the bar hides 200 ms later, after the 200 ms animation, and the icon switches to
        // refresh. Below 100 the bar shows and the icon switches to delete.
        if (progress >= 100) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    setIsFinishedLoading();
                }
            }, 200);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            setIsLoading();
        }
    }

    public void setIsLoading() {
        // While loading, the search field's right icon becomes the delete icon, which stops the
        // load when tapped.
        mIcon = mDeleteIcon;
        mSearch.setCompoundDrawables(null, null, mIcon, null);
    }

    public void setIsFinishedLoading() {
        mIcon = mRefreshIcon;
        mSearch.setCompoundDrawables(null, null, mIcon, null);
    }

    public void refreshOrStop() {
        if( mCurrentView != null ) {
            // Below 100 the tap stops loading; at 100 it reloads.
            if(mCurrentView.getProgress() < 100) {
                mCurrentView.stopLoading();
            } else {
                mCurrentView.reload();
            }
        }
    }

    public void updateUrl(String url) {
        if (url == null) {
            return;
        }
        final String searchText = url.replaceFirst("http://", "");

        String text = "";

        // Local file URLs show as an empty field.
        if( !searchText.startsWith("file://") ) {
            text = searchText;
        }

        mSearch.setText(text);
    }


    public synchronized void newTab(String url, boolean setCurrent) {
        // A tab opened here clears the external-intent flag; handleNewIntent sets it again
        // afterwards.
        mIsNewIntent = false;

        Sap_WebView view = new Sap_WebView(mActivity, url);
        // The position is the index the tab is about to take at the end of the list.
        view.setPosition(mWebViews.size());

        // first tab create
        if( mWebViews.size() == 0 ) {
            // WebView timers are shared by every WebView in the process, so they are resumed only
            // when the first tab is created.
            view.resumeTimers();
        }

        mWebViews.add(view);

        if( setCurrent ) {
            // The show position is set to the new last index before showTab swaps the view in.
            Sap_WebViewInfo.getInstance().setShowPosition(mWebViews.size() - 1);
            showTab(view);
        }

        // 현재 탭 캡쳐
        currentTabCapture(view.getWebView());

        // Exceptions from the tab counter on the more page are ignored.
        try {
            mBrowserMorePage1.setTabCount(mWebViews.size());
        } catch ( Exception e ) {

        }


    }

    /**
     * Opens and shows a tab; a null or empty url is replaced by the home page from settings.
     */
    private void startNewTab(String url) {
        // A null or empty url falls back to the configured home page.
        newTab(url == null || url.isEmpty() ? Sap_Func.getBrowserSettingObject().getHome() : url, true);
    }

    public void restoreOrNewTab(String url) {
        if (getIntent() != null) {
            // Local file intent data only raises a toast; the tab logic below still runs.
            String dataString = getIntent().getDataString();
            if (dataString != null && dataString.startsWith("file://")) {
                Sap_Toast.showToast(this, R.string.message_blocked_local);
            }
        }

        try {
            // reopen the tabs saved by saveOpenTabs()
            if (Sap_Func.getBrowserSettingObject().isRestoreClosed()
                    && Sap_FileUtil.isFile("/.huvle/.tab/.browser_tab.txt")) {
                // Reads the tab list saved by saveOpenTabs, only when the restore setting is on
                // and the file exists.
                ArrayList<SapTabObject> tabArray = (ArrayList<SapTabObject>) JsonUtils.JsonToObj(
                        (String) Sap_FileUtil.readCommonData("/.huvle/.tab/.browser_tab.txt"),
                        SapTabListObject.class).getSapTabList();

                if (tabArray != null && tabArray.size() > 0) {
                    int openCount = 0;
                    // Entries with no URL are removed in place and i steps back, so the next entry
                    // is not skipped.
                    for (int i = 0; i < tabArray.size(); i++) {
                        String lasturl = tabArray.get(i).getLasturl();
                        if (lasturl != null && !lasturl.isEmpty()) {
                            // the last tab opens the requested url
                            if (i >= tabArray.size() - 1) {
                                // The final entry opens the requested url instead of its own. For
                                // [A, "", B], A opens, the blank entry is removed, and B now sits
                                // last, so url opens in place of B.
                                startNewTab(url);
                            } else {
                                newTab(lasturl, true);
                            }
                            openCount++;
                        } else {
                            // Removes the blank entry; the index is stepped back on the next line.
                            tabArray.remove(i);
                            i--;
                        }
                    }

                    // Returns when at least one saved tab opened; otherwise execution falls
                    // through to a fresh tab.
                    if (openCount != 0) {
                        return;
                    }
                }
            }

            // No restore, or nothing restored: open one tab for url.
            startNewTab(url);
        } catch (Exception e) {
            // After a failure, a fresh tab opens only if none is current yet.
            if (mCurrentView == null) {
                startNewTab(url);
            }
        }
    }

    public List<Sap_WebView> getWebViews() {
        return mWebViews;
    }

    private synchronized void showTab(Sap_WebView view) {

        // A tab without a WebView is never shown.
        if (view == null || view.getWebView() == null) {
            return;
        }


        // The show position is found by identity in the list.
        for( int i = 0 ; i < mWebViews.size() ; i++ ) {
            if( view == mWebViews.get(i) ) {
                Sap_WebViewInfo.getInstance().setShowPosition(i);
            }
        }

        if(mCurrentView != null) {
            // The previous tab is marked background and paused before the swap.
            mCurrentView.setForegroundTab(false);
            mCurrentView.onPause();
        }

        mCurrentView = view;
        mCurrentView.setForegroundTab(true);

        // The frame always holds only the shown tab.
        mBrowserFrame.removeAllViews();
        if( mCurrentView.getWebView() != null ) {
            updateUrl(mCurrentView.getUrl());
            updateProgress(mCurrentView.getProgress());
        }

        mBrowserFrame.addView(mCurrentView.getWebView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The new tab is resumed after it is attached.
        mCurrentView.onResume();

    }

    private synchronized void deleteTab(int position) {
        // The shown index is read before anything is removed, because each branch compares against
        // it.
        int showPosition = Sap_WebViewInfo.getInstance().getShowPosition();

        // An index past the end is ignored.
        if( position >= mWebViews.size()) {
            return;
        }

        Sap_WebView web = mWebViews.get(position);

        if( web == null ) {
            return;
        }

        // The closing tab's URL is stored as "saveUrl" unless it is a local file.
        if( web.getUrl() != null && !web.getUrl().startsWith("file://")) {
            mEditPrefs.putString("saveUrl", web.getUrl()).apply();
        }

        // Captured before the tab is destroyed, for the external-intent check below.
        boolean wasShown = web.isShown();

        // Closing a tab before the shown one shifts the show position down: showing 2 of [A,B,C]
        // and closing 0 leaves C at index 1.
        if (showPosition > position) {
            mWebViews.remove(position);
            Sap_WebViewInfo.getInstance().setShowPosition(showPosition - 1);
            web.onDestroy();
        } else if (mWebViews.size() > position + 1) {
            // Closing the shown tab when a later one exists shows that later tab, which moves into
            // the same index after the removal.
            if (showPosition == position) {
                showTab(mWebViews.get(position + 1));
                mWebViews.remove(position);
                Sap_WebViewInfo.getInstance().setShowPosition(position);
            } else {
                mWebViews.remove(position);
            }
            web.onDestroy();
        } else {
            // For the only tab, a normal URL keeps the activity open with no current tab; a null
            // or file URL finishes the screen.
            if (mWebViews.size() <= 1) {
                // Keeps the screen with no tab at all.
                if (mCurrentView.getUrl() != null && !mCurrentView.getUrl().startsWith("file://")) {
                    mWebViews.remove(position);
                    web.pauseTimers();
                    web.onDestroy();
                    mCurrentView = null;
                } else {
                    closeActivity();
                }
            } else {
                // Closing the shown last tab shows the one before it, at position - 1.
                if (showPosition == position) {
                    showTab(mWebViews.get(position - 1));
                    mWebViews.remove(position);
                    Sap_WebViewInfo.getInstance().setShowPosition(position - 1);
                } else {
                    mWebViews.remove(position);
                }
                web.onDestroy();
            }
        }

        // A tab opened from an external intent (see handleNewIntent) that was on screen when
        // closed finishes the activity.
        if( mIsNewIntent && wasShown ) {
            mIsNewIntent = false;
            closeActivity();
        }

        try {
            mBrowserMorePage1.setTabCount(mWebViews.size());
        } catch ( Exception e ) {

        }
    }

    public void setBrowserSettingUpdate() {
        // Reloads the settings object before the preferences derived from it.
        mBrowSetObj = Sap_Func.getBrowserSettingObject();
        initializePreferences();
    }

    /**
     * save the urls of the open tabs to disk to be available the next time the
     * browser is opened
     */
    public void saveOpenTabs() {
        if(Sap_Func.getBrowserSettingObject().isRestoreClosed()){
            // Each tab with a non-null URL is saved in list order, as JSON through
            // SapTabListObject.
            ArrayList<SapTabObject> tabArray = new ArrayList<>();
            for(int i=0;i<mWebViews.size();i++){
                if(mWebViews.get(i).getUrl() != null){
                    tabArray.add(new SapTabObject(mWebViews.get(i).getUrl()));
                }
            }
            // Written to the same path that restoreOrNewTab reads.
            String tabJson = JsonUtils.JsonToString(new SapTabListObject(tabArray));
            Sap_FileUtil.writeCommonData("/.huvle/.tab/",".browser_tab.txt", tabJson);
        }

        try {

            // 현재 탭 캡쳐
            if( Sap_WebViewInfo.getInstance().getShowPosition() < mWebViews.size() -1 ) {
                // A thumbnail is taken only when the shown tab is not the last one.
                currentTabCapture( mCurrentView.getWebView() );
            }

        } catch ( Exception e ) {

        }
    }

    private void closeSettingProcess(){
        //캐쉬 삭제 적용
        if(Sap_Func.getBrowserSettingObject().isCache()){
            // Exit settings apply in order: cache files, history, then cookies.
            Sap_Func.webViewTempFileClear(mContext);
        }
        //히스토리 삭제 적용
        if(Sap_Func.getBrowserSettingObject().isClearHistoryExit()){
            Sap_Func.clearHistory(mContext);
        }
        //쿠키삭제 적용
        if(Sap_Func.getBrowserSettingObject().isClearCookiesExit()){
            // When cookies are cleared on exit, each WebView's cache and history are also cleared.
            if(mWebViews != null && mWebViews.size() > 0){
                for(int i=0;i<mWebViews.size();i++){
                    if(mWebViews.get(i).getWebView() != null){
                        mWebViews.get(i).getWebView().clearCache(true);
                        mWebViews.get(i).getWebView().clearHistory();
                    }
                }
            }
            Sap_Func.clearCookies(mContext);
        }
        //웹뷰 별도 처리
        try{
            if(mWebViews != null ) {
                // Always destroys index 0; removing it and stepping i back repeats until the list
                // is empty.
                for(int i=0;i<mWebViews.size();i++){

                    mWebViews.get(i).getWebView().destroy();
                    mWebViews.remove(i);
                    i--;
                }
                // After release the tab list is null, so later code here must not use it.
                mWebViews = null;
            }
            if(mCurrentView != null){
                mCurrentView.getWebView().destroy();
                mCurrentView = null;
            }
            mMorePager = null;
            mMorePageAdapter = null;
            mBrowserMorePage1 = null;
            mBrowserMorePage2 = null;

            // Requests garbage collection after the views are released.
            System.gc();

        } catch (Exception e) {

        }
    }




    @Override
    public void onDestroy() {
        // Timers are shared by every WebView in the process, so they are resumed before teardown
        // rather than left paused from onPause.
        if(mCurrentView != null) {
            mCurrentView.resumeTimers();
        }

        // apply the exit settings and release the web views
        closeSettingProcess();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Timers and the current tab pause with the activity; the keyboard is hidden and
            // failures ignored.
            if(mCurrentView != null) {
                mCurrentView.pauseTimers();
                mCurrentView.onPause();
            }

            hideKeyboard();
        } catch( Exception e ) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With live tabs, the current tab resumes; otherwise initialize runs.
        if(mCurrentView != null && mWebViews != null && mWebViews.size() > 0) {
            mCurrentView.resumeTimers();
            mCurrentView.onResume();

            // A keyword left by Sap_MainActivity is searched once and then reset there.
            if( mActivity instanceof Sap_MainActivity ) {
                String data = ((Sap_MainActivity)mActivity).getKeywordData();
                if ( data != null ) {
                    searchTheWeb(data);
                    ((Sap_MainActivity)mActivity).setKeywordInit();
                }
            }

            // Each tab reapplies its preferences from this activity.
            for(int i = 0; i < mWebViews.size(); i++) {
                if(mWebViews.get(i) != null) {
                    mWebViews.get(i).initializePreferences(this);
                } else {
                    mWebViews.remove(i);
                }
            }
            setBrowserSettingUpdate();
        } else {
            // Reached when no tab is current, such as the first resume when onCreate opened
            // nothing.
            initialize();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(intent != null) {
            // Stores the new intent so getIntent returns it to restoreOrNewTab.
            onNewIntentFlag = true;
            setIntent(intent);
        }

        // Handle URL Scheme
        handleOpenUrlScheme();

        super.onNewIntent(intent);
    }

    // onCreate 끝난 후
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Clears the flag set by onNewIntent after resume.
        if (onNewIntentFlag) {
            onNewIntentFlag = false;
		}
    }

    public void handleNewIntent(Intent intent) {
        // Makes sure the screen is initialized first if no tab exists.
        if(mCurrentView == null) {
            initialize();
        }

        String url = null;

        if (intent != null){
            url = intent.getDataString();
        }

        // An "Origin" value of 1, keyed by the package name, loads the URL in the current tab; any
        // other value opens a new tab.
        int originMode = 0;

        if( (intent != null) && (intent.getExtras() != null) ){
            String pkgName = this.getPackageName();

            //extras에서 새창모드 정보를 가져온다.
            Bundle bundle = intent.getExtras();
	        // The value defaults to 0 when the key is absent.
	        originMode = bundle.getInt(pkgName + ".Origin");
        }

        if( originMode == 1 ){
            mCurrentView.loadUrl(url);
        }else {
            if(url != null) {


                // Local file URLs are refused with a toast and replaced by a tab with a null URL.
                if(url.startsWith("file://")) {
                    Sap_Toast.showToast(this, R.string.message_blocked_local);

                    newTab(null, true);
                } else {
                    newTab(url, true);
                }

                // Set after newTab, which clears the flag, so deleteTab can finish the screen when
                // this tab closes.
                mIsNewIntent = true;

            }
        }
    }

    public void updateCookiePreference()
    {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 11001 is the code openQrCode uses; once the camera is granted, the scan starts.
        if (requestCode == 11001 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            new IntentIntegrator(mActivity).initiateScan();
        }
    }

    /**
     * Opens a file chooser for an upload request
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg)
    {
        // Stored until onActivityResult delivers the picked file under request code 1.
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        // Request code 1 routes the chooser's answer to the upload callback.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.title_file_chooser)), 1);
    }

    /**
     * Request codes: 1 = file chooser, IntentIntegrator.REQUEST_CODE = QR scan, 1003 =
     * history/bookmarks, 1004 = page info, 1010 = search screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // File-chooser result.
        if( requestCode == 1 ) {
            // file chooser
            if (mUploadMessage == null) return;

            // A cancel or an empty result passes null, so the pending upload still gets an answer.
            Uri result = null;

            if (intent != null && resultCode == RESULT_OK)
                result = intent.getData();
            // The callback is cleared after this single use.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if ( requestCode == IntentIntegrator.REQUEST_CODE) {
            // QR code scan

            IntentResult res = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            // Scanned content is saved to QR history and then loaded. With no content, an
            // "extra_qrcode_result" extra is searched instead.
            if ( res.getContents() != null ) {

                String url = res.getContents();

                // saved
                saveQRCodeHistory(url, res.getFormatName());

                // Request
                searchTheWeb(url);
            } else {
                // Fallback when the scan returned no content.
                if(intent != null ) {
                    String keyword = intent.getStringExtra("extra_qrcode_result");
                    searchTheWeb(keyword);
                }
            }

        } else if ( requestCode == 1003 ) {
            // history / bookmarks
            if ( intent == null ) return;

            // History or bookmark pick; "Y" in "newTab" opens a tab, and otherwise the current tab
            // loads the URL.
            String url = intent.getStringExtra("url");
            String newTab = intent.getStringExtra("newTab");

            if ( url == null || "".equals(url) ) {
                return;
            }

            // "Y" opens the pick in a new tab.
            if ( "Y".equals(newTab) ) {
                newTab(url, true);
            } else {
                mCurrentView.loadUrl(url);
            }

        } else if ( requestCode == 1004) {
            // page info
            mWebViews = Sap_WebViewInfo.getInstance().getWebViews();

            // The list now comes from the page-list screen, so the tab counter is refreshed.
            try {
                mBrowserMorePage1.setTabCount(mWebViews.size());
            } catch ( Exception e ) {

            }

            if ( intent != null ) {
                // "newtab" asks for a fresh tab on the home page.
                String opentype = intent.getStringExtra("extra_page_result_newtab");

                if( opentype != null && opentype.equals("newtab")) {
                    newTab(Sap_Func.getBrowserSettingObject().getHome(), true);
                    return;
                }
            }

            // With no tabs left, one opens on the home page.
            if( mWebViews == null || mWebViews.size() <= 0 ) {
                String url = Sap_Func.getBrowserSettingObject().getHome();
                newTab(url, true);
            } else {
                // A show position past the end falls back to the last tab: with 3 tabs and
                // position 5, index 2 is shown.
                int showPosition = Sap_WebViewInfo.getInstance().getShowPosition();
                int webViewSize = mWebViews.size();

                try {
                    // A position past the last tab shows the last tab.
                    if(webViewSize > showPosition) {
                        showTab(mWebViews.get(Sap_WebViewInfo.getInstance().getShowPosition()));
                    } else {
                        showTab(mWebViews.get(mWebViews.size()-1));
                    }
                } catch (Exception e) {
                }
            }
        } else if( requestCode == 1010 ) {
            // keyword search
            if ( intent == null ) return;

            // Result code 0, the value of RESULT_CANCELED, carries a URL; code 1 carries search
            // text.
            if ( resultCode == 0 ) {
                String url = intent.getStringExtra("url");
                String newTab = intent.getStringExtra("newTab");

                if ( url == null || "".equals(url) ) return;

                if( "Y".equals(newTab) ) {
                    newTab(url, true);
                } else {
                    mCurrentView.loadUrl(url);
                }
            } else if ( resultCode == 1 ) {
                // Search text is sent to the current tab, which then takes focus.
                String searchText = intent.getStringExtra("searchText");

                if ( searchText == null || "".equals(searchText) ) return;

                searchTheWeb(searchText);

                if( mCurrentView != null ) {
                    mCurrentView.requestFocus();
                }
            }
        }
    }

    // QR history save
    private void saveQRCodeHistory( String contents, String format ) {
        // Appends the scan and writes the whole list back to the manager.
        ArrayList<QRCodeObject> qrList = QRCodeManager.getInstance().getQRList();
        qrList.add(new QRCodeObject(contents, Sap_Utils.getCurrentTime(), format));

        QRCodeManager.getInstance().setQRList(qrList);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // A null view is ignored.
        if (view == null) {
            return;
        }

        // Already in fullscreen mode: dismiss the new custom view.
        if (mCustomView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The custom view keeps the screen on until onHideCustomView.
        view.setKeepScreenOn(true);
        // The current orientation request is saved so it can be restored later.
        mOriginalOrientation = getRequestedOrientation();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(this);
        // The custom view is recorded in the same step that adds it to the black holder.
        mFullscreenContainer.addView(mCustomView = view, COVER_SCREEN_PARAMS);
        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        setFullscreen(true);
        // The tab is hidden while the fullscreen content is up.
        mCurrentView.setVisibility(View.GONE);

        // When the focused child is a VideoView, completion and errors both end fullscreen.
        if (view instanceof FrameLayout) {
            if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                mVideoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                mVideoView.setOnErrorListener(new VideoCompletionListener());
                mVideoView.setOnCompletionListener(new VideoCompletionListener());
            }
        }

        // Kept for onHideCustomView, which requires it to be non-null.
        mCustomViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        FrameLayout decor;

        // Without a custom view, callback and current tab there is nothing to undo.
        if (mCustomView == null || mCustomViewCallback == null || mCurrentView == null) {
            return;
        }

        // Show the web view again.
        mCurrentView.setVisibility(View.VISIBLE);
        // The tab shows again and the screen may sleep again.
        mCustomView.setKeepScreenOn(false);

        decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(mFullscreenContainer);
        }
        setFullscreen(false);

        // The callback is notified only below KitKat, and any throwable it raises is ignored.
        if( API < Build.VERSION_CODES.KITKAT ) {
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Throwable e) {

            }
        }

        // State is cleared so that a later onShowCustomView is not rejected.
        mFullscreenContainer = null;
        mCustomView = null;
        if (mVideoView != null) {
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView = null;
        }
        // Restore the orientation.
        setRequestedOrientation(mOriginalOrientation);
    }

    public void setFullscreen(boolean enabled) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the FLAG_FULLSCREEN bit changes; the other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            // Clears just that bit by masking with its complement.
            winParams.flags &= ~bits;
            // System UI is made visible on the custom view if one remains, and on the browser
            // frame otherwise.
            if (mCustomView != null) {
                mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                mBrowserFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        win.setAttributes(winParams);
    }

    /**
     * Open the history / bookmarks activity
     */
    public void openHistoryBookmarks(String currentItem) {
        // Request code 1003 sends the picked URL back to onActivityResult.
        Intent i = new Intent(this, Sap_HistoryBookmarksActivity.class);
        i.putExtra("CurrentItem", currentItem);
        startActivityForResult(i, 1003);

    }

    public void closeActivity() {
       // Also used by deleteTab when the last tab cannot stay open.
       finish();
    }

    // 버튼 동작
    // Back
    @Override
    public void onBackPressed() {
        // 1. find in page open
        // 2. more layout 열려있는 경우
        // 3. webview BackPressed
        if( mPageFindSrhLayout != null && mPageFindSrhLayout.getVisibility() == View.VISIBLE ) {
            // Back order: close the find bar, then the more panel, then go back in the page or
            // close the tab.
            hideFindPage();
        } else if ( mMoreExpandLayout != null && mMoreExpandLayout.getVisibility() == View.VISIBLE ) {
            controllLayerMore(false);
        } else {
            if (mCurrentView != null) {

                // With back history, a tab that is not shown means fullscreen content covers it,
                // so that content is hidden instead of going back.
                if (mCurrentView.canGoBack()) {
                    if (!mCurrentView.isShown()) {
                        onHideCustomView();
                    } else {
                        mCurrentView.goBack();
                    }
                } else {
                    // With no back history and several tabs, the shown tab closes; with one tab, a
                    // double press is needed to exit.
                    if (mWebViews.size() > 1) {
                        deleteTab(Sap_WebViewInfo.getInstance().getShowPosition());
                    } else {
                        finishCheck();
                    }
                }
            } else {
                finishCheck();
            }
        }
    }

    private void finishCheck() {
        // Finishes only on a second press within 1500 ms: a press at 10000 then one at 11200 (1200
        // apart) exits, while one at 12000 restarts the wait.
        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime - mBackPressedTime;
        // The 0 <= check stops a clock that moved backwards from counting as a quick press.
        if(0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
            finish();
        }
        else {
            mBackPressedTime = tempTime;
            Sap_Toast.showToast(this, R.string.cmn_finish_msg);
        }
    }


    public void openComment() {

        // A URL containing the memo path means the memo page is already open.
        if ( mCurrentView != null && mCurrentView.getUrl() != null ) {
            if (mCurrentView.getUrl().contains("/app/memo/")) {
                // already on a memo page
                Sap_Toast.showToast(getBaseContext(), getString(R.string.memo_page));
                return;
            }

            // The memo page opens only after the page finishes loading, since it needs the page's
            // meta and title.
            if (mCurrentView.isPageFinished()) {

                StringBuilder builder = new StringBuilder();
                // The payload is the device id and page URL joined by "|", passed through keysec.
                builder.append(Sap_Func.getdeviceid(this));
                builder.append("|");
                builder.append(mCurrentView.getUrl());

                String v_str = Sap_Func.keysec(getBaseContext(), builder.toString(), true);
                // The single-argument encode uses the platform default charset.
                String v_str_encode = URLEncoder.encode(v_str);
                String mt_str = mCurrentView.getHtmlMeta();
                String mt_str_encode = URLEncoder.encode(mt_str);
                String ht_str = mCurrentView.getHtmlTitle();
                String ht_str_encode = URLEncoder.encode(ht_str);

                builder = new StringBuilder();
                builder.append("http://t.webnest-mobile.example/app/memo/list.do?");
                builder.append("v=");
                builder.append(v_str_encode);
                builder.append("&mt=");
                builder.append(mt_str_encode);
                builder.append("&ht=");
                builder.append(ht_str_encode);
		

                // The memo list loads in the current tab with the encoded payload, meta and title
                // as query parameters.
                mCurrentView.loadUrl(builder.toString());
            } else {
                // memo page unavailable
                Sap_Toast.showToast(getBaseContext(), getString(R.string.memo_page_connection_failure_msg));
            }
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key toggles the more panel on key-down and consumes the event; other keys pass
        // through.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    if(mMoreExpandLayout.getVisibility() == View.VISIBLE) {
                        controllLayerMore(false);
                    } else {
                        controllLayerMore(true);
                    }

                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // Enter while the search field has focus searches its text; the key still goes on to
            // the superclass.
            if (keyCode == KeyEvent.KEYCODE_ENTER && mSearch.hasFocus()) {
                searchTheWeb(mSearch.getText().toString());
            }
        } catch (Exception e) {

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long back press finishes the screen. When the restore setting is off, every tab is
        // destroyed and the list emptied first.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!Sap_Func.getBrowserSettingObject().isRestoreClosed()){

                mCurrentView = null;

                for (int i = 0; i < this.mWebViews.size(); i++) {
                    if(this.mWebViews.get(i) != null)
                    {
                        this.mWebViews.get(i).onDestroy();
                    }
                }
                this.mWebViews.clear();


            }
            // Finishes in both cases; the tab list is kept when the restore setting is on.
            finish();
        }
        // Returns true for every key, so no long press reaches default handling.
        return true;
    }

    @Override
    public void onLongPress() {
        // A click handler is created here if none exists yet.
        if (mClickHandler == null) {
            mClickHandler = new Sap_ClickHandler(mContext);
        }

        // The message is aimed at mClickHandler, which receives the link or image data
        // asynchronously.
        Message msg = mClickHandler.obtainMessage();
        if (msg != null) {
            msg.setTarget(mClickHandler);
        }

        if( mCurrentView.getWebView() != null ) {
            // Image hits request the image reference; all other hits request the focused link's
            // href.
            if(mCurrentView.getWebView().getHitTestResult().getType() == WebView.HitTestResult.IMAGE_TYPE) {
                mCurrentView.getWebView().requestImageRef(msg);
            } else {
                mCurrentView.getWebView().requestFocusNodeHref(msg);
            }

        }
    }

    @Override
    public void longClickPage(String url) {
        WebView.HitTestResult result = null;
        // The hit type is read from the WebView for the dialog choice below.
        if( mCurrentView.getWebView() != null ) {
            result = mCurrentView.getWebView().getHitTestResult();
        }

        // Without a URL or a hit result, no dialog opens.
        if (url != null && result != null) {
            // The long-press dialog shows the link items, or the image items for an image.
            int type = Sap_WebLongTab_Dialog.TYPE_LINK;

            if(result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                type = Sap_WebLongTab_Dialog.TYPE_IMAGE;
            }

            longClickPopup(url, type);
        }
    }

    @Override
    public void onCreateWindow(boolean isUserGesture, Message resultMsg) {

    }

    // Open search in brwoser
    public void openBrowserSearch() {
        // Passes the current field text and incognito state; request code 1010 routes the answer
        // back.
        Intent i = new Intent(this, Sap_BrowserSearchActivity.class);
        i.putExtra("extra_search_text", mSearch.getText().toString());
        i.putExtra("extra_incognitoflag", isIncognito());
        startActivityForResult(i, 1010);

        // Opens with no transition animation.
        overridePendingTransition(0, 0);
    }

    public void openCapture() {
        if ( mCurrentView != null ) {
            // Each choice starts its capture and closes the dialog.
            mCaptureDialog = new Sap_Capture_Dialog(this);

            mCaptureDialog.setCurrentCaptureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCaptureCurrent();
                    mCaptureDialog.dismiss();
                }
            });

            mCaptureDialog.setAllCaptureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCaptureAll();
                    mCaptureDialog.dismiss();
                }
            });

            mCaptureDialog.show();
        } else {
            Sap_Toast.showToast(getBaseContext(), getString(R.string.capture_failed));
        }
    }

    public void copyLink() {
        // Local file URLs are never copied.
        if( mCurrentView != null && !mCurrentView.getUrl().startsWith("file://") ) {
            ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", mCurrentView.getUrl());
            clipBoard.setPrimaryClip(clipData);
        }
    }

    public void shareContent(){

        // Local file URLs are never shared.
        if( !mCurrentView.getUrl().startsWith("file://") ) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, mCurrentView.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, mCurrentView.getUrl());
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.dialog_title_share)));
        }
    }

    public void openDownload() {
        startActivity(new Intent(this, Sap_DownloadActivity.class));
    }

    public void openPageInfo() {
        // The keyword row hides before the page list opens.
        mKeywordBtnGroupLayout.setVisibility(View.GONE);

        try {
            // capture the current tab for the page list
            currentTabCapture(mCurrentView.getWebView());
        } catch ( Exception e ) {

        }

        Intent intent = new Intent(mContext, Sap_PageInfoActivity.class);
        intent.putExtra("extra_incognito_type", isIncognito());
        // The list handed over here is what request code 1004 reads back.
        Sap_WebViewInfo.getInstance().setWebViews(mWebViews);
        startActivityForResult(intent, 1004);
        overridePendingTransition(R.anim.ani_zoomin_start, R.anim.ani_zoomin_end);
    }

    public void openQrCode() {

        // Scans at once if the camera is allowed; otherwise asks with code 11001 and scans in
        // onRequestPermissionsResult.
        if(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            new IntentIntegrator(mActivity).initiateScan();
        }else{
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11001);
        }
    }

    public void searchTheWeb(String query) {
        // Null or empty queries and a missing tab are ignored.
        if (mCurrentView != null && query != null) {
            if (query.equals("")) {
                return;
            }

            // The current load stops before the new one starts.
            mCurrentView.stopLoading();

            // Any query containing "about:blank" loads a blank page; everything else goes through
            // Sap_Func.getCheckUrl.
            if (query.contains("about:blank")) {
                mCurrentView.loadUrl("about:blank");
            } else {
                mCurrentView.loadUrl(Sap_Func.getCheckUrl(query));
            }
        }
    }

    public boolean isIncognito() {
        return isIncognitoFlag;
    }

    public void setIncognito(boolean isIncognitoFlag) {
        // Only the flag changes; layouts already built keep their colours.
        this.isIncognitoFlag = isIncognitoFlag;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Switches to the incognito screen and closes this one.
     */
    public void landingIncognitoActivity() {
        Intent intent = new Intent(Sap_BrowserActivity.this, Sap_IncognitoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Switches to the main screen and closes this one.
     */
    public void landingNormalActivity() {
        Intent intent = new Intent(Sap_BrowserActivity.this, Sap_MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decoded once from the platform play icon and reused.
        if (mDefaultVideoPoster == null) {
            mDefaultVideoPoster = BitmapFactory.decodeResource(
                    getResources(), android.R.drawable.ic_media_play);
        }
        return mDefaultVideoPoster;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getVideoLoadingProgressView() {
        // Inflated once without a parent and reused.
        if (mVideoProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            mVideoProgressView = inflater.inflate(R.layout.lay_sap_video_loading_progress, null);
        }
        return mVideoProgressView;
    }

    private int allViewCaptureCheckLayoutHeight() {
        // getContentHeight is in CSS pixels, so it is multiplied by the scale to get device
        // pixels.
        float webViewHeight = mCurrentView.getWebView().getContentHeight();
        float scale 		= mCurrentView.getWebView().getScale();

        // Content 3000 high at scale 2.5 gives 7500 px; 10000 at 2.5 would give 25000 and is
        // capped below.
        int layoutHeight    = (int) (webViewHeight*scale);

        // The height is capped at 20000 px.
        if (layoutHeight > 20000) {
            layoutHeight = 20000;
        }

        // Stretches the WebView to the full height so it draws everything; CaptureAllTask's
        // onPostExecute restores match-parent.
        mCurrentView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutHeight));
        mCurrentView.getWebView().setDrawingCacheEnabled(true);

        return layoutHeight;
    }

    private void setCaptureAll() {
        try {
            // Ignored while a full capture is running; the flag is cleared by CaptureAllTask.
            if (!isOverlapAllCapture) {
                showProgressDialog();
                isOverlapAllCapture = true;

                // Resizes the view now and draws 500 ms later, once the new size has been laid
                // out.
                final int webViewHeight = allViewCaptureCheckLayoutHeight();

                // Drawn after the delay so the view has its new height.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // RGB_565 uses 2 bytes per pixel, so 1080 x 20000 needs about 43 MB.
                        Bitmap bitmap = Bitmap.createBitmap(mCurrentView.getWebView().getWidth(), webViewHeight, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        mCurrentView.getWebView().draw(canvas);

                        new CaptureAllTask().execute(bitmap);
                    }
                }, 500);
            }
        } catch ( Exception e ) {
            Sap_Toast.showToast(getBaseContext(), getString(R.string.capture_failed));
        }

    }

    private void setCaptureCurrent() {
        try {
            // Ignored while a visible-area capture is running.
            if (!isOverlapCurrentCapture) {
                isOverlapCurrentCapture = true;
                new CaptureCurrentTask().execute();
            }
        } catch ( Exception e ) {
            Sap_Toast.showToast(getBaseContext(), getString(R.string.capture_failed));
        }
    }

    private void currentTabCapture( WebView webView ) {
        try {
            if( webView != null ) {
                // Thumbnail size is three fifths of the view, with division first: 1080 gives 648,
                // 1079 gives 645.
                Sap_WebViewInfo.getInstance().setViewPagerWidth(webView.getWidth()/5 * 3);
                Sap_WebViewInfo.getInstance().setViewPagerHeight(webView.getHeight()/5 * 3);

                for( int i = 0 ; i < mWebViews.size() ; i++ ) {
                    Sap_WebView tab = mWebViews.get(i);

                    // Finds the tab that owns this WebView and stores a drawing-cache snapshot
                    // with its index.
                    if( tab.getWebView() == webView ) {
                        webView.setDrawingCacheEnabled(true);
                        Bitmap screen = webView.getDrawingCache();
                        // A null cache stores nothing.
                        if(screen!= null) {
                            tab.setScreenShot(screen, i);
                        }
                        // Cache is turned off again after the snapshot.
                        webView.setDrawingCacheEnabled(false);
                    }
                }
            }
        } catch ( Exception e ) {

        }
    }

    public void showProgressDialog() {
        // One dialog is created on first use and reused.
        if( mProgressDialog == null ) {
            mProgressDialog = new Sap_Progress_Dialog(this);
        }

        // Shown only if it is not already showing.
        if( mProgressDialog != null && !mProgressDialog.isShowing() ) {
            mProgressDialog.show();
        }
    }

    public Sap_Progress_Dialog mProgressDialog;

    public void hideProgressDialog() {
        // Dismissed only when it is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
