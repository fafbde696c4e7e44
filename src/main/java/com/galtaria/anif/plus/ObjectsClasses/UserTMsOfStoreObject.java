/*
 * Gson model pairing a store name with the user's TM balance there; both are strings and both have
 * setters.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's TM at one store (getUserTMsOfAllStores).
 */
public class UserTMsOfStoreObject {

    @SerializedName("store_name")
    @Expose
    private String storeName;
    /**
     * tM is a string, so summing balances across stores needs parsing first.
     */
    @SerializedName("tm")
    @Expose
    private String tM;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTM() {
        return tM;
    }

    public void setTM(String tM) {
        this.tM = tM;
    }
}
