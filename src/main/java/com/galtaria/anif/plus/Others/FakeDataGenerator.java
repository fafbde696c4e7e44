/*
 * Builds fixed in-memory sample lists for display. One list holds six StoreInfoObject entries and
 * the other holds ten StoreProductListObject entries. Each entry is filled in a loop and added to
 * a new ArrayList on every call.
 */
package com.galtaria.anif.plus.Others;

import android.content.Context;

import com.galtaria.anif.plus.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.plus.ObjectsClasses.StoreProductListObject;

import java.util.ArrayList;
import java.util.List;

public class FakeDataGenerator {

    public static List<StoreInfoObject> getMyData(Context context) {

        List<StoreInfoObject> datum = new ArrayList<>();
        StoreInfoObject dm;
        for (int i = 1; i <= 6; i++) {
            dm = new StoreInfoObject();
            dm.setStoreName("مجموعه شماره " + i);
            // The street number is the loop index plus 13, so the six entries get the numbers 14
            // through 19.
            dm.setAddress("خیابان معلم ، کوچه شماره " + (i + 13));
            datum.add(dm);
        }
        return datum;
    }

    public static List<StoreProductListObject> getStoreProduct(Context context) {

        List<StoreProductListObject> datum = new ArrayList<>();
        StoreProductListObject dm;
        for (int i = 1; i <= 10; i++) {

            dm = new StoreProductListObject();
            // Every product gets the same name, description, counter and prices; only the discount
            // percent varies with the index.
            dm.setFoodName("حلیم بادمجان");
            dm.setFoodExplain("لورم ایپسوم متن ساختگی با تولید سادگی نامفهوم از صنعت چاپ و با استفاده از طراحان گرافیک است. چاپگرها و متون بلکه روزنامه و مجله ");
            dm.setStoreFoodCounter("2");
            // Prices are stored as preformatted strings with thousands separators, not as numbers.
            dm.setFoodOffPrice("18,000");
            dm.setFoodOriginalPrice("24,000");
            // The multiplication runs before the string concatenation, so i = 3 yields "6%", and
            // the ten items range from "2%" to "20%".
            dm.setOffPercent(i * 2 + "%");
            datum.add(dm);
        }
        return datum;
    }
}
