/*
 * Gson model of the user's invite info: the code, its explanatory text and an image reference,
 * read-only once parsed.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's invite code with its text and image (getUserRegentInfo).
 */
public class RegentObject {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("explain")
    @Expose
    private String explain;
    /**
     * img is kept as the raw string the server sends.
     */
    @SerializedName("img")
    @Expose
    private String img;

    public String getCode() {
        return code;
    }

    public String getExplain() {
        return explain;
    }

    public String getImg() {
        return img;
    }
}
