/*
 * Plain model of one cart or order line: product id, TM value, both prices as strings, name and a
 * quantity.
 */
package com.galtaria.anif.plus.ObjectsClasses;

/**
 * A cart line or an item of a past order. The field names are the JSON keys
 * SharedPrefOrders reads back from the Gson output.
 */
public class OrdersObject {

    private int productID;
    private int foodTM;
    private String foodOriginalPrice;
    private String foodOffPrice;
    private String foodName;
    /**
     * count starts at 0 until set, so a fresh line holds no quantity.
     */
    private int count;

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getFoodTM() {
        return foodTM;
    }

    public void setFoodTM(int foodTM) {
        this.foodTM = foodTM;
    }

    public String getFoodOriginalPrice() {
        return foodOriginalPrice;
    }

    public void setFoodOriginalPrice(String foodOriginalPrice) {
        this.foodOriginalPrice = foodOriginalPrice;
    }

    public String getFoodOffPrice() {
        return foodOffPrice;
    }

    public void setFoodOffPrice(String foodOffPrice) {
        this.foodOffPrice = foodOffPrice;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
