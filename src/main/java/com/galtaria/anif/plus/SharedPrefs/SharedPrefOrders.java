/*
 * Persists the current order in the private "orderPref" preferences. It stores a store id string
 * and the order as one JSON array string, and getListOrder parses that string back into
 * OrdersObject items. The constructor creates one Editor, and every setter reuses it and commits
 * at once.
 */
package com.galtaria.anif.plus.SharedPrefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefOrders {
    private static final String PREF_NAME_ORDER = "orderPref";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    //...................Constructor............................

    public SharedPrefOrders(Context c) {
        pref = c.getSharedPreferences(PREF_NAME_ORDER, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setOrderStore(String storeId) {
        editor.putString("storeId", storeId);
        editor.commit();

    }

    public String getOrderStore() {
        // Returns "0" when no store has been saved yet.
        return pref.getString("storeId", "0");
    }

    public void setOrder(String order) {
        editor.putString("order", order);
        editor.commit();
    }

    public List<OrdersObject> getListOrder() {
        List<OrdersObject> listOrders = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        try {
            // When no order has been saved, the default "empty" is not valid JSON. The parse then
            // throws, the exception is caught, and the loop runs over the empty array created
            // above, so the method returns an empty list.
            jsonArray = new JSONArray(pref.getString("order", "empty"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                // An entry that lacks any of the six keys or holds a value of the wrong type
                // throws before the add. Only that entry is dropped, and parsing goes on with the
                // next one.
                OrdersObject ordersObject = new OrdersObject();
                JSONObject j = jsonArray.getJSONObject(i);
                ordersObject.setProductID(j.getInt("productID"));
                ordersObject.setFoodTM(j.getInt("foodTM"));
                ordersObject.setFoodOriginalPrice(j.getString("foodOriginalPrice"));
                ordersObject.setFoodOffPrice(j.getString("foodOffPrice"));
                ordersObject.setFoodName(j.getString("foodName"));
                ordersObject.setCount(j.getInt("count"));
                listOrders.add(ordersObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return listOrders;
    }
}
