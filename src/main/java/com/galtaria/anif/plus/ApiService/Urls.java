package com.galtaria.anif.plus.ApiService;

/**
 * Server addresses. API calls live under getBaseUrlAnif() + "api/v1/".
 */
public class Urls {
    private static final String BASE_URL_ANIF = "https://shop.example/";
    private static final String BASE_URL_API = BASE_URL_ANIF + "api/v1/";

    public static String getBaseUrlAnif() {
        return BASE_URL_ANIF;
    }

    public static String getBaseUrlApi() {
        return BASE_URL_API;
    }

    public static String getSliderUrl() {
        return BASE_URL_API + "getSlider";
    }

    public static String getCurrentOrder() {
        return BASE_URL_API + "getCurrentOrder";
    }

    public static String getIndexUrl() {
        return BASE_URL_API + "getIndex";
    }

    public static String getProductSearch() {
        return BASE_URL_API + "searchProduct";
    }

    /**
     * Key sent to the geocoding service. No real key is kept here; the stand-in does not check it.
     */
    public static String getApi_key() {
        return "standin-key";
    }
}
