package com.galtaria.anif.plus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A home filter (getSlider, "filter_category"); its id and model go back to getIndex.
 */
public class FilterCategory {

    @SerializedName("filter_id")
    @Expose
    private int filterId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("model")
    @Expose
    private String model;

    public int getFilterId() {
        return filterId;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }
}
