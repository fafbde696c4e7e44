/*
 * Mutable holder of the stores-list query; ints start at 0 and strings at null until set, and no
 * value is checked here.
 */
package com.galtaria.anif.plus.ObjectsClasses;

/**
 * The current stores-list query: place, filter, sort and category.
 */
public class StoresIDs {

    private int cityID;
    private int regionID;
    /**
     * filterType, sortType and sortBy are free strings; no allowed set of values is enforced here,
     * so they pass through as given.
     */
    private String filterType;
    private String sortType;
    private String sortBy;
    /**
     * storeCategory defaults to 0, the same as an unset city or region id.
     */
    private int storeCategory;

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getRegionID() {
        return regionID;
    }

    public void setRegionID(int regionID) {
        this.regionID = regionID;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public int getStoreCategory() {
        return storeCategory;
    }

    public void setStoreCategory(int storeCategory) {
        this.storeCategory = storeCategory;
    }
}
