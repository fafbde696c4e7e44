/*
 * Gson fills the banner's id, image and store_id, and the getters return them unchanged: 0 for a
 * missing int, null for a missing image.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One slider banner of the home page (getSlider, "slider").
 */
public class SliderModel {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("store_id")
    @Expose
    private int storeId;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getStoreId() {
        return storeId;
    }
}
