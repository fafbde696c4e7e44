/*
 * Holds the id and name Gson reads for one region; a missing id reads as 0 and a missing name as
 * null.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A region of a city (getRegions).
 */
public class Region {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
