package com.welrilio.sap.vo;

import com.google.gson.annotations.SerializedName;

/**
 * A folder of the download-folder picker.
 */
public class DirObject {
    @SerializedName("dirName")
    public String dirName;

    @SerializedName("absolutePath")
    public String absolutePath;

    /**
     * Both values are stored as given. Nothing here checks that the path exists or that it matches
     * the name.
     */
    public DirObject(String dirName, String absolutePath) {
        this.dirName = dirName;
        this.absolutePath = absolutePath;
    }

    public String getDirName() {
        return dirName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }
}
