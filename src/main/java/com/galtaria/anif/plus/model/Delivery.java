/*
 * Gson fills this read-only store card from the keys in each @SerializedName, and the getters hand
 * them back unchanged. Only id is numeric and reads as 0 when absent; every other field is a
 * String that is null when its key is missing.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A store card (getIndex "delivery", ApiService.getStores).
 */
public class Delivery {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * dis_in_km arrives as text, so the distance is shown as the server sent it and is never
     * computed or formatted here.
     */
    @SerializedName("dis_in_km")
    @Expose
    private String disInKm;
    @SerializedName("rank_txt")
    @Expose
    private String rankTxt;
    @SerializedName("text_cat")
    @Expose
    private String textCat;
    @SerializedName("comment_txt")
    @Expose
    private String commentTxt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getDisInKm() {
        return disInKm;
    }

    public String getRankTxt() {
        return rankTxt;
    }

    public String getTextCat() {
        return textCat;
    }

    public String getCommentTxt() {
        return commentTxt;
    }
}
