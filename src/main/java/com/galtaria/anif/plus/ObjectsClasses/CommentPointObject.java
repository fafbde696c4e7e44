/*
 * Gson model of the user's own rating of a store, read-only after parsing.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's own point for a store (getUserPointToStore).
 */
public class CommentPointObject {

    @SerializedName("id")
    @Expose
    private int pointID;
    /**
     * The score is held as a string, so any arithmetic on it needs parsing first.
     */
    @SerializedName("point")
    @Expose
    private String pointScore;

    public int getPointID() {
        return pointID;
    }

    public String getPointScore() {
        return pointScore;
    }
}
