package com.welrilio.sap.vo;

import com.google.gson.annotations.SerializedName;

/**
 * One saved QR scan.
 */
public class QRCodeObject {
    /**
     * Changing a key leaves that field null when earlier saved scans are read back, because Gson
     * skips unknown keys.
     */
    @SerializedName("resultContent")
    public String resultContent;

    @SerializedName("resultTime")
    public String resultTime;

    @SerializedName("resultFormat")
    public String resultFormat;

    public QRCodeObject(String resultContent, String resultTime, String resultFormat) {
        this.resultContent = resultContent;
        this.resultTime = resultTime;
        this.resultFormat = resultFormat;
    }

    public String getResultContent() {
        return resultContent;
    }

    public String getResultTime() {
        return resultTime;
    }
}
