/*
 * Gson model of a city, read-only after parsing: an int id and a name taken from the fa_name key.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A city (getCities).
 */
public class CitiesObject {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("fa_name")
    @Expose
    private String faName;

    public int getId() {
        return id;
    }

    public String getFaName() {
        return faName;
    }
}
