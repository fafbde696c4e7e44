/*
 * Two strings Gson reads from store_name and step_explain; either one is null when the response
 * lacks it, and nothing here checks them.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's open order (getCurrentOrder).
 */
public class LastOrder {

    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("step_explain")
    @Expose
    private String stepExplain;

    public String getStoreName() {
        return storeName;
    }

    public String getStepExplain() {
        return stepExplain;
    }
}
