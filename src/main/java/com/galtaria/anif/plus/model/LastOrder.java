package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's open order (getCurrentOrder).
 */
public class LastOrder {

    @SerializedName("order_id")
    @Expose
    private int orderId;
    @SerializedName("store_id")
    @Expose
    private int storeId;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("store_icon")
    @Expose
    private String storeIcon;
    @SerializedName("step")
    @Expose
    private String step;
    @SerializedName("step_explain")
    @Expose
    private String stepExplain;
    @SerializedName("total_cost")
    @Expose
    private int totalCost;
    @SerializedName("date")
    @Expose
    private String date;

    public int getOrderId() {
        return orderId;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreIcon() {
        return storeIcon;
    }

    public String getStep() {
        return step;
    }

    public String getStepExplain() {
        return stepExplain;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public String getDate() {
        return date;
    }
}
