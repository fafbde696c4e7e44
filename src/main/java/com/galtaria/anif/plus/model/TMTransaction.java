/*
 * Gson fills date, store_name, amount and explain for one transaction row. date stays the server's
 * string with no parsing, and amount is a plain int, so a missing amount reads as 0 rather than
 * null.
 */
package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One TM (wallet) transaction (getTMTransaction); amount is negative for a spend.
 */
public class TMTransaction {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("amount")
    @Expose
    private int amount;
    @SerializedName("explain")
    @Expose
    private String explain;

    public String getDate() {
        return date;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getAmount() {
        return amount;
    }

    public String getExplain() {
        return explain;
    }
}
