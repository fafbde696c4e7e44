/*
 * Gson model of a city region with its own id, the owning city and a display name.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A region of a city as the stores list uses it.
 */
public class RegionStoresObject {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * cityID is a String while CitiesObject.id is an int, so matching the two needs a conversion.
     */
    @SerializedName("city_id")
    @Expose
    private String cityID;
    @SerializedName("name")
    @Expose
    private String regionName;

    public int getId() {
        return id;
    }

    public String getCityID() {
        return cityID;
    }

    public String getRegionName() {
        return regionName;
    }
}
