/*
 * Gson fills the slot from time_id, text, price and status. The fields are boxed Integers, so a
 * missing key gives null, and unboxing one, as in getStatus() == 1, then throws
 * NullPointerException.
 */
package com.galtaria.anif.plus.model.DeliveryModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One delivery hour slot; status 1 means selectable, price 0 means free.
 */
public class Item {

    @SerializedName("time_id")
    @Expose
    private Integer timeId;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("price")
    @Expose
    private Integer price;
    @SerializedName("status")
    @Expose
    private Integer status;

    public Integer getTimeId() {
        return timeId;
    }

    public String getText() {
        return text;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getStatus() {
        return status;
    }
}
