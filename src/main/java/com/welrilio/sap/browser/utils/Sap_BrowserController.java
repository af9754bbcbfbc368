package com.welrilio.sap.browser.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * What a browser screen offers its tabs (Sap_WebView) and the long-press handler (Sap_ClickHandler).
 */
public interface Sap_BrowserController {

    void setBrowserReslut(boolean val, String keyword, String url);

    void updateProgress(int progress);

    void updateUrl(String url);

    /**
     * Passed straight from WebView.FindListener, where current is the 0-based active match.
     */
    void setFindResult(int current, int total);

    void showActionBar();

    boolean isIncognito();

    void onLongPress();

    void longClickPage(String url);

    /**
     * The implementer decides whether to open the window and answers through resultMsg.
     */
    void onCreateWindow(boolean isUserGesture, Message resultMsg);

    /**
     * The implementer calls back once with the chosen Uri, or with null when nothing was picked.
     */
    void openFileChooser(ValueCallback<Uri> uploadMsg);

    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();
}
