package com.welrilio.sap.vo;

import com.google.gson.annotations.SerializedName;

/**
 * One saved browser tab.
 */
public class SapTabObject {
    /**
     * Saved tabs are read back under this lowercase key.
     */
    @SerializedName("lasturl")
    public String lasturl;

    public SapTabObject(String lasturl) {
        this.lasturl = lasturl;
    }

    public String getLasturl() {
        return lasturl;
    }
}
