/*
 * Lazily created, process-wide holder for the WebView list, the position being shown and the
 * ViewPager size. Each value is stored and returned exactly as given.
 */
package com.welrilio.sap.browser.utils;

import java.util.List;

public class Sap_WebViewInfo {
    public static Sap_WebViewInfo mInstance;

    public List<Sap_WebView> mWebViews;
    /**
     * The position, width and height all read 0 until a setter runs.
     */
    public int mShowPosition = 0;
    public int mViewPagerWidth = 0;
    public int mViewPagerHeight = 0;


    public static Sap_WebViewInfo getInstance() {
        if (mInstance == null) {
            mInstance = new Sap_WebViewInfo();
        }
        return mInstance;
    }

    public int getShowPosition() {
        return mShowPosition;
    }

    public int getViewPagerHeight() {
        return mViewPagerHeight;
    }

    public int getViewPagerWidth() {
        return mViewPagerWidth;
    }

    public List<Sap_WebView> getWebViews() {
        // Returns the stored list itself, which stays null until setWebViews is called.
        return mWebViews;
    }

    public void setShowPosition(int showPosition) {
        mShowPosition = showPosition;
    }

    public void setViewPagerHeight(int viewPagerHeight) {
        mViewPagerHeight = viewPagerHeight;
    }

    public void setViewPagerWidth(int viewPagerWidth) {
        mViewPagerWidth = viewPagerWidth;
    }

    public void setWebViews(List<Sap_WebView> webViews) {
        mWebViews = webViews;
    }
}
