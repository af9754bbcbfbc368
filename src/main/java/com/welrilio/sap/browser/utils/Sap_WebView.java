package com.welrilio.sap.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.utils.Sap_Func;

import org.json.JSONTokener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One browser tab: an android.webkit.WebView made for the activity, with the browser settings
 * applied. Page events go to the activity through Sap_BrowserController.
 */
public class Sap_WebView {

    /**
     * Fixed desktop user agent, used when the agent setting is 2.
     */
    public static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    // The page's meta description, as a JSON string ("" without one).
    public static final String META_SCRIPT = "(function(){var m=document.querySelector('meta[name=\"description\"]');return m?m.content:'';})()";

    public Activity mActivity;
    public Sap_BrowserController mBrowserController;
    public WebView mWebView;
    public Sap_HistoryDatabaseHandler mHistoryDatabaseHandler;

    public String mDefaultUserAgent;
    public String mTitle = "";
    public String mHtmlTitle = "";
    public String mHtmlMeta = "";
    public Bitmap mScreenShot;
    public int mPosition = 0;
    public int mProgress = 0;
    public boolean mPageFinished = false;
    public boolean mForegroundTab = false;

    public Sap_WebView(Activity activity, String url) {
        mActivity = activity;
        mBrowserController = (Sap_BrowserController) activity;
        mHistoryDatabaseHandler = new Sap_HistoryDatabaseHandler(activity);

        mWebView = new WebView(activity);
        // Read before any setting changes it, so the default case can always restore the WebView's
        // own user agent.
        mDefaultUserAgent = mWebView.getSettings().getUserAgentString();

        mWebView.setWebViewClient(new SapWebViewClient());
        mWebView.setWebChromeClient(new SapWebChromeClient());
        mWebView.setDownloadListener(new Sap_WebViewDownloadListener(activity));
        // Every count update is passed on, including those before isDoneCounting, and whether or
        // not this tab is in front.
        mWebView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                mBrowserController.setFindResult(activeMatchOrdinal, numberOfMatches);
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mBrowserController.onLongPress();
                // Returns false so the long click is not consumed and the WebView's own handling
                // still runs.
                return false;
            }
        });

        // Settings are applied before the first load so the first page already uses them.
        initializePreferences(activity);

        if (url != null && !url.isEmpty()) {
            // A null or empty url leaves the tab blank; any other url goes through
            // Sap_Func.getCheckUrl first.
            loadUrl(Sap_Func.getCheckUrl(url));
        }
    }

    /**
     * Applies the browser settings. The user agent: 2 desktop, 4 the custom string, else the
     * WebView's own (mobile).
     */
    public void initializePreferences(Context context) {
        BrowserSettingObject setObj = Sap_Func.getBrowserSettingObject();
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(setObj.isJavaScript());
        settings.setBlockNetworkImage(setObj.isBlockImages());

        // Values 1 and 3 and any unknown value fall back to the WebView's own user agent.
        switch (setObj.getAgentchoose()) {
            case 2:
                settings.setUserAgentString(DESKTOP_USER_AGENT);
                break;
            case 4:
                settings.setUserAgentString(setObj.getUserAgentString());
                break;
            default:
                settings.setUserAgentString(mDefaultUserAgent);
                break;
        }

        // 1 largest .. 3 normal .. 5 smallest
        switch (setObj.getTextSize()) {
            case 1:
                settings.setTextZoom(200);
                break;
            case 2:
                settings.setTextZoom(150);
                break;
            case 4:
                settings.setTextZoom(75);
                break;
            case 5:
                settings.setTextZoom(50);
                break;
            default:
                settings.setTextZoom(100);
                break;
        }

        settings.setUseWideViewPort(setObj.isWideViewport());
        // Overview mode follows the wide-viewport setting, so wide pages open zoomed out to fit.
        settings.setLoadWithOverviewMode(setObj.isWideViewport());

        settings.setSupportMultipleWindows(setObj.isNewWindows());
        settings.setJavaScriptCanOpenWindowsAutomatically(setObj.isNewWindows());

        // CookieManager is process-wide, so this applies to every tab; the tab set up last decides
        // for all of them.
        CookieManager.getInstance().setAcceptCookie(mBrowserController.isIncognito() ? setObj.isIncognitoCookies() : setObj.isCookies());
    }

    public class SapWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset on every navigation so the getters never report the previous page's data.
            mPageFinished = false;
            mHtmlTitle = "";
            mHtmlMeta = "";

            // Only the front tab drives the address bar and action bar.
            if (mForegroundTab) {
                mBrowserController.updateUrl(url);
                mBrowserController.showActionBar();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mPageFinished = true;
            // mTitle is not cleared when a page starts, so a page that sends no title keeps the
            // one before it.
            mHtmlTitle = mTitle;

            // The answer arrives later, so getHtmlMeta can still return "" just after the page
            // finishes.
            view.evaluateJavascript(META_SCRIPT, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    try {
                        // The script result is JSON, e.g. "\"News\"" decodes to News; null or any
                        // non-string gives "", and a parse error leaves "".
                        Object meta = new JSONTokener(value).nextValue();
                        mHtmlMeta = meta instanceof String ? (String) meta : "";
                    } catch (Exception e) {
                    }
                }
            });

            if (mForegroundTab) {
                mBrowserController.updateUrl(url);
            }

            // Incognito tabs record no history; database errors are ignored so page handling goes
            // on.
            if (!mBrowserController.isIncognito()) {
                try {
                    mHistoryDatabaseHandler.visitHistorySite(url, mTitle);
                } catch (Exception e) {
                }
            }
        }
    }

    public class SapWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Stored for every tab, so a tab brought to the front can show its current progress.
            mProgress = newProgress;
            if (mForegroundTab) {
                mBrowserController.updateProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A null title is ignored and the last one is kept.
            if (title != null) {
                mTitle = title;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The current requested orientation is passed along with the view.
            mBrowserController.onShowCustomView(view, mActivity.getRequestedOrientation(), callback);
        }

        @Override
        public void onHideCustomView() {
            mBrowserController.onHideCustomView();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return mBrowserController.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return mBrowserController.getVideoLoadingProgressView();
        }

        /**
         * The controller takes one Uri; the page gets it back as a one-element array (null when
         * the chooser was cancelled).
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mBrowserController.openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value != null ? new Uri[]{value} : null);
                }
            });
            // True tells the WebView the callback will be answered; it has to be called exactly
            // once, even when cancelled.
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            mBrowserController.onCreateWindow(isUserGesture, resultMsg);
            // True tells the WebView the controller handles the new window; the controller is
            // expected to send resultMsg with the new WebView.
            return true;
        }
    }

    /**
     * Keeps a copy of the tab's picture and writes it as /.huvle/.tab/newtab<tabIndex>.png, where the
     * tab screen (Sap_PageInfoActivity) reads it.
     */
    public void setScreenShot(Bitmap bitmap, int tabIndex) {
        // bitmap must not be null, since the copy is made outside the try. The copy lets the
        // caller reuse or recycle its own bitmap.
        mScreenShot = bitmap.copy(Bitmap.Config.ARGB_8888, false);

        try {
            // Quality 100 has no effect on PNG, which is lossless. Any write failure is ignored
            // and only the in-memory copy remains.
            File folder = Sap_FileUtil.makeDirectory(Sap_Constants.EXTERNAL_STORAGE + "/.huvle/.tab/");
            // A file for the same tabIndex is overwritten.
            FileOutputStream out = new FileOutputStream(new File(folder, "newtab" + tabIndex + ".png"));
            mScreenShot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
        }
    }

    public Bitmap getScreenShot() {
        return mScreenShot;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public String getUrl() {
        // Null until the tab has loaded something.
        return mWebView.getUrl();
    }

    public String getTitle() {
        return mTitle;
    }

    public Bitmap getFavicon() {
        return mWebView.getFavicon();
    }

    public String getHtmlTitle() {
        return mHtmlTitle;
    }

    public String getHtmlMeta() {
        return mHtmlMeta;
    }

    public boolean isPageFinished() {
        return mPageFinished;
    }

    public int getProgress() {
        return mProgress;
    }

    public String getUserAgent() {
        return mWebView.getSettings().getUserAgentString();
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setForegroundTab(boolean isForeground) {
        mForegroundTab = isForeground;
    }

    public boolean isShown() {
        return mWebView.isShown();
    }

    public void setVisibility(int visibility) {
        mWebView.setVisibility(visibility);
    }

    public void requestFocus() {
        mWebView.requestFocus();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void goForward() {
        mWebView.goForward();
    }

    public void reload() {
        mWebView.reload();
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public void find(String text) {
        // Asynchronous; matches are reported through the find listener set in the constructor.
        mWebView.findAllAsync(text);
    }

    public void nextFinds(boolean forward) {
        // true moves to the next match, false to the previous one.
        mWebView.findNext(forward);
    }

    public void clearHighlighting() {
        mWebView.clearMatches();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    /**
     * WebView timers are process-wide, so this pauses JavaScript timers and layout in every tab.
     */
    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void onDestroy() {
        // Loading is stopped before destroy; the WebView must not be used after this.
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
