package com.welrilio.sap.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The saved QR scans as one JSON document.
 */
public class QRCodeListObject {
    @SerializedName("qrCodeList")
    public List<QRCodeObject> qrCodeList;

    /**
     * The list is kept by reference, so later changes to it show up in this document.
     */
    public QRCodeListObject(List<QRCodeObject> qrCodeList) {
        this.qrCodeList = qrCodeList;
    }

    public List<QRCodeObject> getQrCodeList() {
        return qrCodeList;
    }
}
