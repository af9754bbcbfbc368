package com.welrilio.sap.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters the property sync sends.
 */
public class BaseParamsObject {
    /**
     * Gson writes and reads the SerializedName keys, not the field names, so renaming a field
     * leaves the sent JSON unchanged.
     */
    @SerializedName("versionInfo")
    public String versionInfo;

    @SerializedName("baseJsonTag")
    public String baseJsonTag;

    @SerializedName("pkgName")
    public String pkgName;

    @SerializedName("deviceLevel")
    public int deviceLevel;

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setBaseJsonTag(String baseJsonTag) {
        this.baseJsonTag = baseJsonTag;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setDeviceLevel(int deviceLevel) {
        this.deviceLevel = deviceLevel;
    }
}
