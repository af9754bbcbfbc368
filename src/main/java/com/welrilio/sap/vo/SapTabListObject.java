package com.welrilio.sap.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The saved browser tabs as one JSON document.
 */
public class SapTabListObject {
    @SerializedName("sapTabList")
    public List<SapTabObject> sapTabList;

    /**
     * The list is kept by reference, so later changes to it show up in this document.
     */
    public SapTabListObject(List<SapTabObject> sapTabList) {
        this.sapTabList = sapTabList;
    }

    public List<SapTabObject> getSapTabList() {
        return sapTabList;
    }
}
