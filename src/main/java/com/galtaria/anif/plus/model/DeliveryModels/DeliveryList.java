/*
 * Gson fills the day label from text and its slots from items, each an Item; items is null, not
 * empty, when the key is absent.
 */
package com.galtaria.anif.plus.model.DeliveryModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One delivery day with its hour slots.
 */
public class DeliveryList {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("items")
    @Expose
    private List<Item> items;

    public String getText() {
        return text;
    }

    public List<Item> getItems() {
        return items;
    }
}
