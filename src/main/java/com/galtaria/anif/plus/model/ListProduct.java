/*
 * Gson builds one section: title from title, product cards from data as Datum objects, and a
 * banner from box as a Box. data or box is null when its key is missing.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A titled home section of products (getIndex, "list").
 */
public class ListProduct {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("data")
    @Expose
    private List<Datum> data;
    @SerializedName("box")
    @Expose
    private Box box;

    public String getTitle() {
        return title;
    }

    public List<Datum> getData() {
        return data;
    }

    public Box getBox() {
        return box;
    }
}
