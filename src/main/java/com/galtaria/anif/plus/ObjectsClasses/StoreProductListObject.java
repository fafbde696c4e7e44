/*
 * Holds one menu item: name, description, prices, discount percent and image reference as strings,
 * and product id, cart count and TM as ints.
 */
package com.galtaria.anif.plus.ObjectsClasses;

/**
 * A product of a store menu, filled by hand from the getStoreCategory response.
 */
public class StoreProductListObject {

    private String foodName;
    private String foodExplain;
    private String foodOriginalPrice;
    /**
     * offPercent and foodOffPrice are separate strings; nothing here derives one from the other,
     * so both must be set for them to agree.
     */
    private String offPercent;
    private String foodOffPrice;
    private String productImage;
    private int productID;
    /**
     * isActive and storeFoodCounter have setters but no getters, so their values are stored here
     * and not read back through this class.
     */
    private String isActive;
    /**
     * count and tm start at 0, so an item not yet set holds no quantity and no TM.
     */
    private int count;
    private int tm;
    private String storeFoodCounter;

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodExplain() {
        return foodExplain;
    }

    public void setFoodExplain(String foodExplain) {
        this.foodExplain = foodExplain;
    }

    public String getFoodOriginalPrice() {
        return foodOriginalPrice;
    }

    public void setFoodOriginalPrice(String foodOriginalPrice) {
        this.foodOriginalPrice = foodOriginalPrice;
    }

    public String getOffPercent() {
        return offPercent;
    }

    public void setOffPercent(String offPercent) {
        this.offPercent = offPercent;
    }

    public String getFoodOffPrice() {
        return foodOffPrice;
    }

    public void setFoodOffPrice(String foodOffPrice) {
        this.foodOffPrice = foodOffPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public void setStoreFoodCounter(String storeFoodCounter) {
        this.storeFoodCounter = storeFoodCounter;
    }
}
