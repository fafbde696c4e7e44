/*
 * Gson maps the JSON keys url and store_id onto these fields; a missing store_id leaves 0 and a
 * missing url leaves null.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Banner of a home product section (getIndex, "list[].box").
 */
public class Box {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("store_id")
    @Expose
    private int storeId;

    public String getUrl() {
        return url;
    }

    public int getStoreId() {
        return storeId;
    }
}
