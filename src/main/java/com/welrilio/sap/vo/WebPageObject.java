package com.welrilio.sap.vo;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

/**
 * One open tab as the tab screen shows it.
 */
public class WebPageObject {
    @SerializedName("pageTitle")
    public String pageTitle;

    @SerializedName("faviconBitmap")
    public Bitmap faviconBitmap;

    @SerializedName("pageBitmap")
    public Bitmap pageBitmap;

    @SerializedName("position")
    public int position;

    @SerializedName("pageUrl")
    public String pageUrl;

    /**
     * Position is stored as given and is not checked against any list size.
     */
    public WebPageObject(String pageTitle, Bitmap faviconBitmap, Bitmap pageBitmap, int position, String pageUrl) {
        this.pageTitle = pageTitle;
        this.faviconBitmap = faviconBitmap;
        this.pageBitmap = pageBitmap;
        this.position = position;
        this.pageUrl = pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public Bitmap getFaviconBitmap() {
        return faviconBitmap;
    }

    public Bitmap getPageBitmap() {
        return pageBitmap;
    }

    /**
     * Only the page bitmap has a setter. The title, favicon and URL change only through direct
     * writes to the public fields.
     */
    public void setPageBitmap(Bitmap pageBitmap) {
        this.pageBitmap = pageBitmap;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
