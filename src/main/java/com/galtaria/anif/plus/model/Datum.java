/*
 * Gson fills this read-only product card from the keys named in each @SerializedName, and the
 * getters only return those fields. An absent int key reads as 0 and an absent String key as null.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product card (getIndex "list[].data", searchProduct "data").
 */
public class Datum {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("store_id")
    @Expose
    private int storeId;
    @SerializedName("category_id")
    @Expose
    private int categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * price and off stay as the server's strings, so any caller that computes with them must parse
     * them itself and cope with null when a key is missing.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("off")
    @Expose
    private String off;
    @SerializedName("images")
    @Expose
    private String images;
    /**
     * The key s_name maps to sName, and its getter is spelled getSName.
     */
    @SerializedName("s_name")
    @Expose
    private String sName;

    public int getId() {
        return id;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOff() {
        return off;
    }

    public String getImages() {
        return images;
    }

    public String getSName() {
        return sName;
    }
}
