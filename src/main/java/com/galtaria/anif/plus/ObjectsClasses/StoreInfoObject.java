/*
 * Gson model of a store's detail page: name, address, hours, contact links, rank, map position,
 * served regions, delivery cost, images and open state. Only the name, address, hours, image, icon
 * and open flag have setters; the rest stay as parsed.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of a store (sendSelectedStore); deliveryCost -1 means no delivery, 0 free.
 */
public class StoreInfoObject {

    @SerializedName("name")
    @Expose
    private String storeName;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("working_hours")
    @Expose
    private String workingHours;
    @SerializedName("features")
    @Expose
    private String features;
    @SerializedName("member_count")
    @Expose
    private int memberCount;
    @SerializedName("phone")
    @Expose
    private String telePhoneNumber;
    /**
     * rank is a float read from whatever number the rank key holds; a missing key leaves 0.
     */
    @SerializedName("rank")
    @Expose
    private float rank;
    /**
     * Coordinates default to 0.0 when absent, which is a real point on the map, not an unknown
     * marker like AddressObject's -1.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    /**
     * regions stays null when the key is missing, so a null check is needed before iterating;
     * getRegions returns this same array.
     */
    @SerializedName("regions")
    @Expose
    private String[] regions;
    @SerializedName("telegram")
    @Expose
    private String telegram;
    @SerializedName("instagram")
    @Expose
    private String instagram;
    @SerializedName("telegram_bot")
    @Expose
    private String telegramBot;
    /**
     * A missing delivery_cost leaves 0, which reads as free delivery under the -1 and 0 rule, not
     * as no delivery.
     */
    @SerializedName("delivery_cost")
    @Expose
    private int deliveryCost;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * is_open arrives as an int flag, not a boolean, so tests on it compare numbers.
     */
    @SerializedName("is_open")
    @Expose
    private int isOpen;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public String getFeatures() {
        return features;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getTelePhoneNumber() {
        return telePhoneNumber;
    }

    public float getRank() {
        return rank;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String[] getRegions() {
        return regions;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTelegramBot() {
        return telegramBot;
    }

    public int getDeliveryCost() {
        return deliveryCost;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
}
