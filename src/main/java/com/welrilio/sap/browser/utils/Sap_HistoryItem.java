package com.welrilio.sap.browser.utils;

import com.google.gson.annotations.SerializedName;

/**
 * One visited page or bookmark: id, url, title and time (ms).
 */
public class Sap_HistoryItem {

    /**
     * Gson keys for the bookmark JSON file; mId stays 0 unless the item was read from the history
     * table.
     */
    @SerializedName("id")
    public long mId = 0;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("time")
    public long mTime;

    public Sap_HistoryItem(String url, String title, long time) {
        mUrl = url;
        mTitle = title;
        mTime = time;
    }

    public long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
