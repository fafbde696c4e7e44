/*
 * Gson fills this read-only holder from the keys id, store_id, name and images. A key absent from
 * the response leaves its int at 0 or its String at null, and no setter changes them later.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A store menu category shown on the home page (getIndex, "category").
 */
public class CategoryModel {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("store_id")
    @Expose
    private int storeId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("images")
    @Expose
    private String images;

    public int getId() {
        return id;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }
}
