/*
 * Gson fills this read-only header from the keys in each @SerializedName. Two fields are ints and
 * the rest are Strings, so a missing key gives 0 or null. Nothing here parses or validates the
 * values.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Store page header (getStore). workingHours is "day,night".
 */
public class Store {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * working_hours stays one string; splitting it at the comma into its two parts is left to the
     * caller.
     */
    @SerializedName("working_hours")
    @Expose
    private String workingHours;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * is_online_order and is_open arrive as ints, not booleans, and a missing key reads as 0.
     */
    @SerializedName("is_online_order")
    @Expose
    private int isOnlineOrder;
    /**
     * member_count is kept as text, so the count is shown exactly as the server formats it.
     */
    @SerializedName("member_count")
    @Expose
    private String memberCount;
    @SerializedName("message_join_crm")
    @Expose
    private String messageJoinCrm;
    @SerializedName("is_open")
    @Expose
    private int isOpen;

    public String getName() {
        return name;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsOnlineOrder() {
        return isOnlineOrder;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public String getMessageJoinCrm() {
        return messageJoinCrm;
    }

    public int getIsOpen() {
        return isOpen;
    }
}
