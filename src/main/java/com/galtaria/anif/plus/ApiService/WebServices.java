/*
 * Wraps the shop backend and one geocoding lookup as asynchronous Volley requests. Each method
 * builds its request from its arguments, sets a 5-second retry policy, queues it and returns at
 * once. The answer arrives only through the callback object passed in. Every backend reply is read
 * as an envelope whose boolean "ok" decides between parsing "result" with Gson into model objects
 * and reporting failure. The methods share no state besides the held context and the log tag, so
 * they can be called in any order and overlap freely.
 */
package com.galtaria.anif.plus.ApiService;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtaria.anif.plus.model.CategoryModel;
import com.galtaria.anif.plus.model.Datum;
import com.galtaria.anif.plus.model.Delivery;
import com.galtaria.anif.plus.model.DeliveryModels.DeliveryObject;
import com.galtaria.anif.plus.model.FilterCategory;
import com.galtaria.anif.plus.model.LastOrder;
import com.galtaria.anif.plus.model.ListProduct;
import com.galtaria.anif.plus.model.Region;
import com.galtaria.anif.plus.model.SliderModel;
import com.galtaria.anif.plus.model.Store;
import com.galtaria.anif.plus.model.TMTransaction;
import com.galtaria.anif.plus.utils.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call creates its own body, Gson instance and listeners, so one instance can have several
 * requests in flight at once. Volley's Response is written out in full because the callback
 * parameters use a separate type named Response.
 */
public class WebServices {
    /**
     * Kept from the caller; every call goes to the app's shared request queue.
     */
    private Context context;
    /**
     * Used as the log tag by getCurrentOrder, getIndex, getStore and searchProduct.
     */
    private static final String TAG = "HomeApi";

    public WebServices(Context context) {
        this.context = context;
    }
    /**
     * Sends either a region or a city, and adds the user only when one is given. For example,
     * region 3 with user -1 sends {"region_id":3}, while region -1, id 5 and user 9 send
     * {"city_id":5,"user_id":9}. Both result arrays are delivered together in one callback.
     */
    public void getSlider(int id, int region, int user, Response.ReceivedSlider receivedSlider) {
        Gson gson= new GsonBuilder().create();
        JSONObject js = new JSONObject();
        try {

            // -1 means no region. In that case the city id is sent instead, so the body always
            // holds exactly one of the two keys.
            if(region!=-1){
                js.put("region_id", region);
            }else{
                js.put("city_id", id);

            }
            if (user != -1){
                js.put("user_id",user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST , Urls.getSliderUrl(), js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws JSONException when "ok" is missing, so such a
                            // reply ends in OnReceivedErrorSlider below and not in the empty-list
                            // branch.
                            if(response.getBoolean("ok")){
                                // Both arrays must be present. If either is missing, an exception
                                // is thrown before the callback runs, and neither list is
                                // delivered.
                                JSONArray list1=response.getJSONObject("result").getJSONArray("slider");
                                JSONArray list = response.getJSONObject("result").getJSONArray("filter_category");

                                // Arrays.asList over the Gson array gives fixed-size lists, so
                                // callers can't add to or remove from them. The else branch below
                                // passes growable empty ArrayLists instead.
                                receivedSlider.OnReceivedSlider(Arrays.asList(gson.fromJson(list1.toString(),SliderModel[].class)),
                                        Arrays.asList(gson.fromJson(list.toString(),FilterCategory[].class)));
                            }else{
                                // A reply with ok false is treated as "nothing to show" rather
                                // than as an error.
                                receivedSlider.OnReceivedSlider(new ArrayList<>(),new ArrayList<>());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            receivedSlider.OnReceivedErrorSlider();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            receivedSlider.OnReceivedErrorSlider();
                    }
                }

        );

        // The first attempt times out after 5000 ms. With Volley's defaults of one retry and a
        // backoff multiplier of 1, the retry waits 5000 + 5000 × 1 = 10000 ms before the error
        // listener fires. Every other method uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every call goes to the app's shared request queue. Volley delivers the response and
        // error callbacks on the main thread, so the listeners below may touch UI state.
        MyApplication.getInstance().addToRequestQueue(request);
    }
    /**
     * Posts the token and reports the order as a LastOrder. null stands for four cases: a refused
     * reply, a missing field, a network error, and no current order. The caller can't tell these
     * apart.
     */
    public void getCurrentOrder(String apiKey, Response.ReceivedCurrentOrder currentOrder) {
     Gson gson = new GsonBuilder().create();
        JSONObject js = new JSONObject();
        try {
            js.put("api_token", apiKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, Urls.getCurrentOrder(), js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getBoolean("ok")){
                                // The whole "result" object is mapped onto LastOrder. Fields Gson
                                // can't match keep their Java defaults.
                                currentOrder.OnReceiveOrder(gson.fromJson(response.getJSONObject("result").toString(),LastOrder.class));
                            }else{
                                currentOrder.OnReceiveOrder(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponseIndex: " + e.getMessage());
                            currentOrder.OnReceiveOrder(null);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        currentOrder.OnReceiveOrder(null);
                        Log.d(TAG, "onResponseIndex: " + error.getMessage());
                    }
                }

        );

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Picks the region or the city in the same way as getSlider. Coordinates are added only when a
     * location is given, and filter fields are added only when a filter is given. All three result
     * lists are delivered in a single callback.
     */
    public void getIndex(int id,int region, int per_page, Location location, FilterCategory filter, Response.ReceivedIndex receivedIndex) {
        Gson gson = new GsonBuilder().create();
        JSONObject js = new JSONObject();
        try {
            js.put("per_page", 25);
            if(region!=-1){
                js.put("region_id", region);
            }else{
                js.put("city_id", id);

            }
            // A null location leaves out both keys. Given coordinates are sent as strings built by
            // concatenation, so latitude 35.7 becomes "35.7".
            if(location!=null){
                js.put("user_lat", ""+location.getLatitude());
                js.put("user_lon", ""+location.getLongitude());
            }
            // A present filter sends its id as a string, for example "7", together with its model.
            // An absent filter sends the number 0 and no filter_model key.
            if(filter!=null){
                js.put("filter_id", ""+filter.getFilterId());
                js.put("filter_model", filter.getModel());
            }else{
                js.put("filter_id", 0);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, Urls.getIndexUrl(), js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getBoolean("ok")){
                                Log.d(TAG, "getindex: "+response);
                                JSONObject js= response.getJSONObject("result");
                                // "category", "list" and "delivery" are all required. If any one
                                // is missing, a JSONException is thrown and the fixed error
                                // message is passed on.
                                JSONArray category = js.getJSONArray("category");
                                JSONArray list = js.getJSONArray("list");
                                JSONArray delivery = js.getJSONArray("delivery");


                                List<CategoryModel> categoryList= Arrays.asList(gson.fromJson(category.toString(),CategoryModel[].class));
                                List<ListProduct> listProduct = Arrays.asList(gson.fromJson(list.toString(), ListProduct[].class));
                                List<Delivery> listDelivery= Arrays.asList(gson.fromJson(delivery.toString(), Delivery[].class));
                                // The order of the arguments is category, then product, then
                                // delivery, matching the three arrays read above.
                                receivedIndex.OnReceivedIndex(categoryList,listProduct,listDelivery);
                            }else{
                                // If the reply has no "message", getString throws, and the catch
                                // below passes the fixed message instead.
                                receivedIndex.OnReceivedErrorIndex(response.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponseIndex: " + e.getMessage());

                            receivedIndex.OnReceivedErrorIndex("خطایی رخ داده است");

                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        receivedIndex.OnReceivedErrorIndex("خطایی رخ داده است");
                        Log.d(TAG, "onResponseIndex: " + error.getMessage());

                    }
                }

        );

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);

    }
    /**
     * Posts only the city id to a fixed endpoint rather than one taken from Urls. The callback
     * runs only when ok is true and parsing succeeds. A refused reply, a JSON failure and a
     * network error all produce no callback, so the caller gets no signal in those cases.
     */
    public void getTehranRegions(int cityId, Response.ReceivedRegion receivedRegion) {

        Gson gson= new GsonBuilder().create();
        JSONObject js = new JSONObject();
        try {
            js.put("city_id", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST , "https://shop.example/api/v1/getRegions", js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getBoolean("ok")){
                                // Here "result" is read as an array directly, not as an object
                                // holding arrays as in getSlider and getIndex.
                                List<Region> list=Arrays.asList(gson.fromJson(response.getJSONArray("result").toString(),Region[].class));

                                receivedRegion.OnReceivedRegion(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        );

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);

    }
    /**
     * Reports through one callback with a success flag. On success the object is parsed and the
     * message is "". On failure the object is null and the message comes from the server or is a
     * fixed text.
     */
    public void getDeliveryList(String storeId, String apiToken, Response.ReceivedDeliverList deliverList) {
        Gson gson = new GsonBuilder().create();
        JSONObject js = new JSONObject();
        try {
            // storeId is sent as a string, unlike the integer ids used by the other methods.
            js.put("store_id", storeId);
            js.put("api_token", apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST , "https://shop.example/api/v1/getDeliveryList", js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getBoolean("ok")){
                                // The whole "result" object is mapped onto a single
                                // DeliveryObject, not onto an array.
                                DeliveryObject deliveryObject= gson.fromJson(response.getJSONObject("result").toString(),DeliveryObject.class);
                                deliverList.OnReceivedDeliveryList(true,deliveryObject,"");
                            }
                            else{
                                // A reply without "message" throws here, and the catch below
                                // answers with the fixed text instead.
                                deliverList.OnReceivedDeliveryList(false,null,response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A JSON failure and a network error both pass the same fixed text, so
                            // the caller can't tell them apart.
                            deliverList.OnReceivedDeliveryList(false,null,"خطا در برقراری ارتباط با سرور");
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        deliverList.OnReceivedDeliveryList(false,null,"خطا در برقراری ارتباط با سرور");
                    }
                }

        );

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Follows the same flag, payload and message contract as getDeliveryList, but with a list of
     * TMTransaction parsed from the "result" array.
     */
    public void getTmTransactionList(String apiToken, Response.ReceivedTmTransactions receivedList) {
        Gson gson = new GsonBuilder().create();
        JSONObject js = new JSONObject();
        try {
            js.put("api_token", apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST , "https://shop.example/api/v1/getTMTransaction", js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getBoolean("ok")){
                                JSONArray js= response.getJSONArray("result");
                                // On success the message is always "". The list is fixed-size
                                // because it comes from Arrays.asList.
                                receivedList.OnReceivedTmTransaction(true,Arrays.asList(gson.fromJson(js.toString(),TMTransaction[].class)),"");
                            }
                            else{
                                // A refused reply passes null as the list, so callers must check
                                // the flag before using it.
                                receivedList.OnReceivedTmTransaction(false,null, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            receivedList.OnReceivedTmTransaction(false,null, "خطا در برقراری ارتباط با سرور");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        receivedList.OnReceivedTmTransaction(false,null, "خطا در برقراری ارتباط با سرور");
                    }
                }

        );

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);

    }
    /**
     * Posts the store id under the key "id". Only a network error reaches OnReceivedErrorStore. A
     * reply with ok false, or a parse failure, produces no callback at all.
     */
    public void getStore(int id, Response.ReceivedStore receivedStore) {
        Gson gson = new GsonBuilder().create();
        JSONObject js = new JSONObject();
        try {
            Log.d(TAG, "getStore: "+id);
            js.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST , "https://shop.example/api/v1/getStore", js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getBoolean("ok")){
                                // The whole "result" object becomes one Store, which is delivered
                                // only on this path.
                                Store store= gson.fromJson(response.getJSONObject("result").toString(),Store.class);
                                receivedStore.OnReceivedStore(store);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        receivedStore.OnReceivedErrorStore();
                    }
                }

        );

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * The city is always sent, and the region is added unless it is -1, so both keys can appear
     * together, unlike in getSlider and getIndex. The filter contributes only its id, as a string,
     * and no filter_model key.
     */
    public void searchProduct(int cityId, int regionId, FilterCategory filter, String text, Response.ReceivedSearchItem receivedSearchItem) {
        Gson gson = new GsonBuilder().create();
        JSONObject js = new JSONObject();
        try {
            js.put("city_id", cityId);

            if (regionId != -1) {
                js.put("region_id", regionId);
            }


            if (filter != null) {
                js.put("filter_id", "" + filter.getFilterId());
            }
            js.put("text", text);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST , Urls.getProductSearch(), js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // This catch takes Exception, not only JSONException, so Gson's runtime
                        // parse errors also end in OnReceivedErrorSearch.
                        try {Log.d(TAG, "onResponse: "+response);
                            if (response.getBoolean("ok")) {
                                Log.d(TAG, "search: " + response.toString());
                                JSONObject object = response.getJSONObject("result");
                                // An empty "data" array skips Gson and delivers a growable empty
                                // list. A non-empty one delivers a fixed-size list.
                                if (object.getJSONArray("data").length() > 0) {

                                    receivedSearchItem.OnReceivedSearchItem(Arrays.asList(gson.fromJson(object.getJSONArray("data").toString(), Datum[].class)));
                                } else {
                                    receivedSearchItem.OnReceivedSearchItem(new ArrayList<>());
                                }

                            } else {
                                // A refused search reports an error with no message, unlike
                                // getIndex, which passes on the server's text.
                                receivedSearchItem.OnReceivedErrorSearch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "searchProduct: json " + e);
                            receivedSearchItem.OnReceivedErrorSearch();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        receivedSearchItem.OnReceivedErrorSearch();
                        Log.d(TAG, "onErrorResponse: "+error.getMessage());

                    }
                }
        );

        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);
    }
    /**
     * Asks the geocoding service for an address in Persian and passes on the formatted_address of
     * the first result. An empty results array or a status other than OK is reported as an error.
     */
    public void latLngToAddress(double lat,double lng,Response.ReceivedAddressFromLatLng address) {
        // A null body with GET sends a plain query request. The coordinates are joined with
        // Double's string form, so 35.7 and 51.4 give latlng=35.7,51.4. Values below 0.001 in
        // magnitude print in exponent form, for example 0.0001 as 1.0E-4.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "https://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lng+"&language=fa&key="+Urls.getApi_key()
                , null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the exact string "OK" counts as success. A missing "status"
                            // throws, and the catch reports an error.
                            if (response.getString("status").equals("OK")) {
                                if (response.getJSONArray("results").length() > 0) {

                                    // Only the first result is read, and any further results are
                                    // ignored.
                                    JSONObject object = response.getJSONArray("results").getJSONObject(0);
                                    address.OnReceivedAddressFromLatLng(object.getString("formatted_address"));
                                } else {
                                    address.OnReceivedErrorAddressFromLatLng();
                                }
                            } else {
                                address.OnReceivedErrorAddressFromLatLng();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            address.OnReceivedErrorAddressFromLatLng();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        address.OnReceivedErrorAddressFromLatLng();
                    }
                });

        // Uses the same timeout and retry policy as the backend calls, so a slow geocoding reply
        // is retried once before the error callback runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
