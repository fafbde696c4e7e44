/*
 * Gson builds the whole delivery schedule of one store here: three display strings and a list of
 * days, each day holding its Item slots. A missing key leaves its field null.
 */
package com.galtaria.anif.plus.model.DeliveryModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Delivery days and hours of a store (getDeliveryList).
 */
public class DeliveryObject {

    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("region_text")
    @Expose
    private String regionText;
    @SerializedName("warning_text")
    @Expose
    private String warningText;
    /**
     * Each DeliveryList is one day, and callers walk this list, then each day's items, to reach a
     * slot's time_id.
     */
    @SerializedName("delivery_list")
    @Expose
    private List<DeliveryList> deliveryList;

    public String getStoreName() {
        return storeName;
    }

    public String getRegionText() {
        return regionText;
    }

    public String getWarningText() {
        return warningText;
    }

    public List<DeliveryList> getDeliveryList() {
        return deliveryList;
    }
}
