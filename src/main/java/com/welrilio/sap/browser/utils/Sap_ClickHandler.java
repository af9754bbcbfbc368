package com.welrilio.sap.browser.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the WebView's answer to requestFocusNodeHref / requestImageRef and hands the URL to the
 * browser's long-press menu.
 */
public class Sap_ClickHandler extends Handler {

    public Sap_BrowserController mBrowserController;

    public Sap_ClickHandler(Context context) {
        // Bound to the main looper, so longClickPage always runs on the UI thread.
        super(Looper.getMainLooper());
        // The context has to implement Sap_BrowserController, or this cast throws
        // ClassCastException.
        mBrowserController = (Sap_BrowserController) context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Null when the message carries no "url" entry; passed on unchanged.
        String url = msg.getData().getString("url");
        mBrowserController.longClickPage(url);
    }
}
