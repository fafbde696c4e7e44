/*
 * Gson model of a user's saved address; each field maps a snake_case JSON key through
 * @SerializedName, and @Expose lets it pass a Gson built to keep only exposed fields.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved address of the user; lat and lng stay -1 when unknown.
 */
public class AddressObject {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private int user_id;
    @SerializedName("nick_name")
    @Expose
    private String nickName;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Gson leaves a field untouched when its key is absent, and this class has a no-argument
     * constructor, so a missing lat or lng keeps the -1.
     */
    @SerializedName("lat")
    @Expose
    private double lat = -1;
    @SerializedName("lng")
    @Expose
    private double lng = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
