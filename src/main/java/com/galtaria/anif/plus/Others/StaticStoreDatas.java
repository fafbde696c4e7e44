package com.galtaria.anif.plus.Others;

import org.json.JSONObject;

/**
 * Process-wide mutable store state kept in static fields; the ints start at 0 and jsonObject
 * starts at null.
 */
public class StaticStoreDatas {
    public static int storeID;
    public static int storeCategoryID;
    public static int storeIdForOrder;
    public static JSONObject jsonObject;
}
