/*
 * Gson model of one TM package on sale: id, name, price, the TM it grants and its discount,
 * read-only once parsed.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A TM charge package (getTMPackage); off is a percentage.
 */
public class TmPackagesObject {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("tm")
    @Expose
    private int tM;
    /**
     * off is an int percentage, so 15 means fifteen percent; no discounted price is computed here.
     */
    @SerializedName("off")
    @Expose
    private int off;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getTM() {
        return tM;
    }

    public int getOff() {
        return off;
    }
}
