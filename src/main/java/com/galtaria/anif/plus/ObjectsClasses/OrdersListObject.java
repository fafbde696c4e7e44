/*
 * Gson model of one order's header: identity, store, cost, progress step and delivery details. All
 * fields are read-only once parsed, since no setters exist.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Header of one of the user's orders (getOrdersList, getOrderItems "order").
 */
public class OrdersListObject {

    /**
     * A missing order_id leaves 0, since the int fields have no initializer.
     */
    @SerializedName("order_id")
    @Expose
    private int orderId;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("store_icon")
    @Expose
    private String storeIconURL;
    /**
     * total_cost parses into an int, so a fractional or non-numeric value in the JSON makes Gson
     * fail, while delivery_cost below is kept as a raw string.
     */
    @SerializedName("total_cost")
    @Expose
    private int totalCost;
    /**
     * step and step_explain are kept as the server sends them; nothing here maps a step to a
     * meaning.
     */
    @SerializedName("step")
    @Expose
    private String step;
    @SerializedName("step_explain")
    @Expose
    private String stepExplain;
    @SerializedName("delivery_address")
    @Expose
    private String deliveryAddress;
    @SerializedName("delivery_address_name")
    @Expose
    private String deliveryAddressName;
    /**
     * delivery_status and delivery_cost are strings, so comparing or summing them with totalCost
     * needs conversion first.
     */
    @SerializedName("delivery_status")
    @Expose
    private String deliveryStatus;
    @SerializedName("delivery_cost")
    @Expose
    private String deliveryCost;
    @SerializedName("support_phone")
    @Expose
    private String supportPhone;

    public int getOrderId() {
        return orderId;
    }

    public String getDate() {
        return date;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreIconURL() {
        return storeIconURL;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public String getStep() {
        return step;
    }

    public String getStepExplain() {
        return stepExplain;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryAddressName() {
        return deliveryAddressName;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getDeliveryCost() {
        return deliveryCost;
    }

    public String getSupportPhone() {
        return supportPhone;
    }
}
