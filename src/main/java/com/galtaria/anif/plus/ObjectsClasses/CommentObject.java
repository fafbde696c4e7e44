/*
 * Gson model of one store comment with its date, author name and text; the date stays as the
 * server's string.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on a store (getStoreComments).
 */
public class CommentObject {

    @SerializedName("date")
    @Expose
    private String date;
    /**
     * The user_id key is kept as a string and has a setter but no getter in this class.
     */
    @SerializedName("user_id")
    @Expose
    private String cmUserID;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("comment")
    @Expose
    private String cmText;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCmUserID(String cmUserID) {
        this.cmUserID = cmUserID;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCmText() {
        return cmText;
    }

    public void setCmText(String cmText) {
        this.cmText = cmText;
    }
}
