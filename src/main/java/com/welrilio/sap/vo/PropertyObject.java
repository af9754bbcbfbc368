package com.welrilio.sap.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Base property: where the property sync posts to and the tag of the data in force.
 */
public class PropertyObject {
    /**
     * Gson fills these fields from the keys below. A key missing from the JSON leaves its field
     * null.
     */
    @SerializedName("baseJsonUrl")
    public String baseJsonUrl;

    @SerializedName("baseJsonTag")
    public String baseJsonTag;

    public String getBaseJsonUrl() {
        return baseJsonUrl;
    }

    public String getBaseJsonTag() {
        return baseJsonTag;
    }
}
