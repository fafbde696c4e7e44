/*
 * Wraps the shop's HTTP API behind one method per call: each builds a JSON body with body(), hands
 * it to post() with an Answer, and turns the reply into a listener callback. post() queues a
 * Volley JsonObjectRequest on the shared queue from MyApplication with a five-second timeout. On a
 * reply, Answer.onResponse routes on the "ok" flag to onOk or onFail. A network error, or a reply
 * whose fields or shapes don't parse, goes to onFail with CONNECTION_ERROR. A few calls answer the
 * Context itself, which must then implement the matching interface. Some successful calls also
 * store results, the user in SharedPrefUserData and the last category reply in StaticStoreDatas.
 */
package com.galtaria.anif.plus.ApiService;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.ObjectsClasses.AddressObject;
import com.galtaria.anif.plus.ObjectsClasses.CitiesObject;
import com.galtaria.anif.plus.ObjectsClasses.CommentObject;
import com.galtaria.anif.plus.ObjectsClasses.CommentPointObject;
import com.galtaria.anif.plus.ObjectsClasses.OrdersListObject;
import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;
import com.galtaria.anif.plus.ObjectsClasses.RegentObject;
import com.galtaria.anif.plus.ObjectsClasses.RegionStoresObject;
import com.galtaria.anif.plus.ObjectsClasses.StoreCategoryObject;
import com.galtaria.anif.plus.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.plus.ObjectsClasses.StorePercentageObject;
import com.galtaria.anif.plus.ObjectsClasses.TmPackagesObject;
import com.galtaria.anif.plus.ObjectsClasses.UserObject;
import com.galtaria.anif.plus.ObjectsClasses.UserTMsOfStoreObject;
import com.galtaria.anif.plus.Others.StaticStoreDatas;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.model.Delivery;
import com.galtaria.anif.plus.utils.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the shop API. Each call POSTs a JSON body to Urls.getBaseUrlApi() + its name and answers
 * its callback once on every path (ok, not ok, bad body, network error), always from Volley's
 * delivery on the main thread. Lists handed to callbacks are mutable.
 */
public class ApiService {
    /**
     * Log tag for post(); each line is prefixed with the call name, so a failure can be traced to
     * its endpoint.
     */
    private static final String TAG = "ApiService";
    /**
     * Handed to onFail in three cases: the server can't be reached, a reply can't be parsed, or a
     * not-ok reply has no "message" key. Listeners that show the text can't tell these cases
     * apart.
     */
    private static final String CONNECTION_ERROR = "خطا در برقراری ارتباط با سرور";

    /**
     * Also the receiver of getCustomer, joinToCRM, exitCRM and getStores, which take no callback.
     */
    private Context context;
    /**
     * Gson with default settings, shared by every call. Each parse goes through the org.json
     * value's toString(), because Gson reads JSON text rather than org.json objects.
     */
    private Gson gson = new GsonBuilder().create();

    /**
     * Context is used to open SharedPrefUserData and as the receiver for the calls that take no
     * listener. getStores also needs it to be a HomeActivity that implements OnStoresReceived,
     * otherwise its casts throw ClassCastException.
     */
    public ApiService(Context context) {
        this.context = context;
    }

    public interface OnCitiesReceived {
        void onCitiesReceived(List<CitiesObject> cities);
    }

    public interface OnLoginStateReceived {
        /**
         * TOKEN is the api token of the user just logged in, and null when state is false.
         */
        void onLoginStateReceived(boolean state, String message, String TOKEN);
    }

    public interface OnVarifyCodeFogetPassReceived {
        void onVarifyCodeFogetPassReceived(String code);
    }

    public interface OnVeriFyReceived {
        void onVerifyReceived(boolean isVerified, String message);
    }

    public interface OnResetPasswordReceived {
        void onResetPasswordReceived(boolean state);
    }

    public interface OnSmsReceived {
        void onSmsReceived(boolean state, String message);
    }

    public interface OnRegisterDoneReceived {
        void onRegisterDoneReceived(boolean isDone);
    }

    public interface OnCustomerOfStoreReceived {
        /**
         * A failed request arrives as (false, 0, 0), the same as a store the user has not joined.
         */
        void onCustomerOfStoresReceived(boolean isMember, int TM, int count);
    }

    public interface OnUserCRMStatusReceived {
        void onUserCRMStatusReceived(boolean success);
    }

    public interface OnExitCRMStatusReceived {
        void onExitCRMReceived(String message);
    }

    public interface OnStoresReceived {
        void onStoresReceived(List<Delivery> stores, String message);
    }

    public interface OnVersionReceived {
        /**
         * A failed request arrives as version -1 with a null link, so any real version compares
         * higher.
         */
        void onVersionReceived(int version, String link);
    }

    public interface OnRegionReceived {
        void onRegionsReceived(List<RegionStoresObject> list);
    }

    public interface OnUserAddressesReceived {
        void onUserAddressesReceived(List<AddressObject> addresses);
    }

    public interface OnUserAddAddressReceived {
        void onUserAddAddressReceived(boolean isSuccess);
    }

    public interface OnUpdateAddressReceived {
        void onUpdateAddressReceived(boolean isSuccess);
    }

    public interface OnDeleteAddressReceived {
        void onDeleteAddressReceived(boolean isSuccess);
    }

    public interface OnAllTMsOfUserReceived {
        void onAllTMsOfUserReceived(List<UserTMsOfStoreObject> userTMsOfStores);
    }

    public interface OnUserAccountDataReceived {
        void onUserAccountDataReceived(UserObject userAccountData);
    }

    public interface OnTMPackagesReceived {
        void onTMPackagesRecived(List<TmPackagesObject> list);
    }

    public interface OnUserEditInfoReceived {
        void onUserEditInfoReceived(String message);
    }

    public interface OnRegentReceived {
        void onRegentReceived(RegentObject object);
    }

    public interface OnChargingTMReceived {
        void onChargingTMReceived(String message);
    }

    public interface OnOrdersListReceived {
        void onOrdersListReceived(List<OrdersListObject> list);
    }

    public interface OnOrderItemsReceived {
        void onOrderItemsReceived(List<OrdersObject> list, OrdersListObject orderObject);
    }

    public interface OnOrderIdReceived {
        void onOrderIdReceived(boolean isSuccess, int orderId, String message, String user_tm);
    }

    public interface OnOffCodeCheckReceived {
        void onOffCodeCheckReceived(String result);
    }

    public interface OnOrderCompletedReceived {
        void onOrderCompletedReceived(boolean isDone, String message);
    }

    public interface OnOrderPayStateReceived {
        void onOrderPayStateReceived(boolean isPayed);
    }

    public interface OnUserPointToStoreReceived {
        void onUserPointReceived(CommentPointObject commentPointObject);
    }

    public interface OnSendCommentStatusReceived {
        void onSendCommentStatusReceived(boolean mode);
    }

    public interface OnSendCommentAndPointStatusReceived {
        void onSendCommentAndPointStatusReceived(boolean mode);
    }

    public interface OnStoreCommentsReceived {
        void onStoreCommentsReceived(List<CommentObject> commentObjects);
    }

    public interface OnStorePercentagesReceived {
        void onStorePercentagesReceived(StorePercentageObject object);
    }

    public interface OnStoreInfoReceived {
        void onStoreInfoReceived(StoreInfoObject info);
    }

    public interface OnCategoryListReceived {
        void onCategoryListReceived(List<StoreCategoryObject> objects);
    }

    //.................Location, login, sign up............................

    public void getCities(OnCitiesReceived listener) {
        // With no pairs, body() yields an empty object, so the POST body is "{}".
        post("getCities", body(), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // A missing or non-array "result" throws JSONException inside onOk. post() catches
                // it and calls onFail, so the listener gets the empty list below.
                listener.onCitiesReceived(list(response.getJSONArray("result"), CitiesObject[].class));
            }

            @Override
            void onFail(String message) {
                // A failed request and a city list that is really empty look the same to the
                // listener.
                listener.onCitiesReceived(new ArrayList<>());
            }
        });
    }

    /**
     * Same request as loginToAnifAfterRegister; both go through login().
     */
    public void loginToAnif(String user, String password, OnLoginStateReceived listener) {
        login(user, password, listener);
    }

    public void loginToAnifAfterRegister(String phone, String password, OnLoginStateReceived listener) {
        login(phone, password, listener);
    }

    /**
     * The result is the user with its token; the user is saved before the listener hears of it.
     */
    private void login(String phone, String password, OnLoginStateReceived listener) {
        // The first argument is always sent as "phone_number", whatever the caller calls it.
        post("loginToAnif", body("phone_number", phone, "password", password), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // If "result" is missing or doesn't fit UserObject, this line throws before
                // anything is saved. The stored user stays unchanged and the listener hears false
                // with CONNECTION_ERROR.
                UserObject user = gson.fromJson(response.getJSONObject("result").toString(), UserObject.class);
                new SharedPrefUserData(context).setUserData(user);
                // message() gives "" when the reply has no "message", so a successful login never
                // passes a null message.
                listener.onLoginStateReceived(true, message(response), user.getApiToken());
            }

            @Override
            void onFail(String message) {
                listener.onLoginStateReceived(false, message, null);
            }
        });
    }

    /**
     * A null code means the request failed.
     */
    public void forgetPassSendVarifyCode(String phone, OnVarifyCodeFogetPassReceived listener) {
        post("forgetPassSendVarifyCode", body("phone_number", phone), new Answer() {
            @Override
            void onOk(JSONObject response) {
                // The code arrives in the reply's "message" field. An ok reply without one gives
                // "" rather than null, so a caller testing only for null takes it as success.
                listener.onVarifyCodeFogetPassReceived(message(response));
            }

            @Override
            void onFail(String message) {
                listener.onVarifyCodeFogetPassReceived(null);
            }
        });
    }

    public void verifyPhone(String phone, String code, OnVeriFyReceived listener) {
        post("verifyPhone", body("phone_number", phone, "code", code), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onVerifyReceived(true, message(response));
            }

            @Override
            void onFail(String message) {
                listener.onVerifyReceived(false, message);
            }
        });
    }

    public void setForgetNewPassword(String phone, String code, String newPassword, OnResetPasswordReceived listener) {
        // Code and new password go in one request; the reply body is not read beyond the "ok"
        // flag.
        post("setForgetNewPassword", body("phone_number", phone, "code", code, "password", newPassword), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onResetPasswordReceived(true);
            }

            @Override
            void onFail(String message) {
                listener.onResetPasswordReceived(false);
            }
        });
    }

    public void smsRequestSignUp(String phone, OnSmsReceived listener) {
        post("smsRequestSignUp", body("phone_number", phone), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onSmsReceived(true, message(response));
            }

            @Override
            void onFail(String message) {
                listener.onSmsReceived(false, message);
            }
        });
    }

    /**
     * The user object (phone_number, password, first_name, last_name, address) is the body as is.
     */
    public void registerIsDone(JSONObject user, OnRegisterDoneReceived listener) {
        // The caller's object is posted as is, so its keys must already match what the server
        // expects; body() and its null filtering are not used here.
        post("registerIsDone", user, new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onRegisterDoneReceived(true);
            }

            @Override
            void onFail(String message) {
                listener.onRegisterDoneReceived(false);
            }
        });
    }

    public void getVersion(OnVersionReceived listener) {
        post("getVersion", body(), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // getInt and getString throw when "version" or "link" is absent; the listener then
                // gets (-1, null) through onFail.
                JSONObject result = response.getJSONObject("result");
                listener.onVersionReceived(result.getInt("version"), result.getString("link"));
            }

            @Override
            void onFail(String message) {
                listener.onVersionReceived(-1, null);
            }
        });
    }

    //.................Stores list............................

    /**
     * Records the query on the Context (HomeActivity) and answers it as OnStoresReceived. Region 0
     * or -1, an empty filter, null sorts and category 0 are left out of the request.
     */
    public void getStores(int cityId, int regionId, String filterType, String sortType, String sortBy, int storeCategory) {
        ((HomeActivity) context).rememberStoresQuery(cityId, regionId, filterType, sortType, sortBy, storeCategory);
        // Example: cityId 5, regionId -1, filterType "", sortType null, sortBy "price",
        // storeCategory 0 builds {"city_id":5,"sort_by":"price"}, because every other value
        // becomes null and body() drops null values. A negative storeCategory is still sent, since
        // only 0 is filtered.
        JSONObject js = body("city_id", cityId,
                "region_id", regionId > 0 ? regionId : null,
                "filter_type", filterType != null && filterType.length() > 0 ? filterType : null,
                "sort_type", sortType,
                "sort_by", sortBy,
                "store_category", storeCategory != 0 ? storeCategory : null);
        // The reply goes to the Context cast to OnStoresReceived rather than to a listener
        // argument.
        post("getStores", js, new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // Delivery objects are parsed straight from the result array. A shape mismatch
                // throws JsonParseException, which post() turns into the onFail path.
                List<Delivery> stores = list(response.getJSONArray("result"), Delivery[].class);
                ((OnStoresReceived) context).onStoresReceived(stores, message(response));
            }

            // Unlike the other list calls, a failure here passes a null list, not an empty one, so
            // receivers must check for null.
            @Override
            void onFail(String message) {
                ((OnStoresReceived) context).onStoresReceived(null, message);
            }
        });
    }

    public void getRegions(String cityId, OnRegionReceived listener) {
        // city_id is sent as a JSON string here, while getStores sends it as a number.
        post("getRegions", body("city_id", cityId), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                listener.onRegionsReceived(list(response.getJSONArray("result"), RegionStoresObject[].class));
            }

            @Override
            void onFail(String message) {
                listener.onRegionsReceived(new ArrayList<>());
            }
        });
    }

    //.................Customer club............................

    /**
     * Answers the Context (StorePageActivity) as OnCustomerOfStoreReceived; a failure reads as
     * not a member.
     */
    public void getCustomer(String apiToken, String storeId) {
        // Body carries the token and the store id; the answer goes to the Context as
        // OnCustomerOfStoreReceived.
        post("getCustomer", body("api_token", apiToken, "store_id", storeId), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // is_member, tm and count are all required. If any one is missing, the getter
                // throws and the whole answer falls back to (false, 0, 0).
                JSONObject result = response.getJSONObject("result");
                boolean isMember = result.getBoolean("is_member");
                int tm = result.getInt("tm");
                int count = result.getInt("count");
                ((OnCustomerOfStoreReceived) context).onCustomerOfStoresReceived(isMember, tm, count);
            }

            @Override
            void onFail(String message) {
                ((OnCustomerOfStoreReceived) context).onCustomerOfStoresReceived(false, 0, 0);
            }
        });
    }

    /**
     * Answers the Context (StorePageActivity) as OnUserCRMStatusReceived.
     */
    public void joinToCRM(String apiToken, String storeId) {
        // Only the "ok" flag matters; the reply body and message are ignored on both paths.
        post("joinToCRM", body("api_token", apiToken, "store_id", storeId), new Answer() {
            @Override
            void onOk(JSONObject response) {
                ((OnUserCRMStatusReceived) context).onUserCRMStatusReceived(true);
            }

            @Override
            void onFail(String message) {
                ((OnUserCRMStatusReceived) context).onUserCRMStatusReceived(false);
            }
        });
    }

    /**
     * Answers the Context (StorePageActivity) as OnExitCRMStatusReceived with the message to show.
     */
    public void exitCRM(String apiToken, String storeId) {
        // Both paths hand over a message: the server's text on success (or "" if it has none), and
        // the server's text or CONNECTION_ERROR on failure.
        post("exitCRM", body("api_token", apiToken, "store_id", storeId), new Answer() {
            @Override
            void onOk(JSONObject response) {
                ((OnExitCRMStatusReceived) context).onExitCRMReceived(message(response));
            }

            @Override
            void onFail(String message) {
                ((OnExitCRMStatusReceived) context).onExitCRMReceived(message);
            }
        });
    }

    //.................Addresses............................

    public void getUserAddresses(String apiToken, OnUserAddressesReceived listener) {
        // Token-only body; the result array maps to AddressObject.
        post("getUserAddresses", body("api_token", apiToken), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                listener.onUserAddressesReceived(list(response.getJSONArray("result"), AddressObject[].class));
            }

            @Override
            void onFail(String message) {
                listener.onUserAddressesReceived(new ArrayList<>());
            }
        });
    }

    public void insertUserAddress(String apiToken, String nickName, String address, double lat, double lng, OnUserAddAddressReceived listener) {
        // lat and lng are put as JSON numbers. A NaN or infinite value is rejected by
        // JSONObject.put, and body() then stops adding pairs (see body()).
        post("insertUserAddress", body("api_token", apiToken, "nick_name", nickName, "address", address, "lat", lat, "lng", lng), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onUserAddAddressReceived(true);
            }

            @Override
            void onFail(String message) {
                listener.onUserAddAddressReceived(false);
            }
        });
    }

    public void updateUserAddress(String apiToken, String addressId, String nickName, String address, double lat, double lng, OnUpdateAddressReceived listener) {
        // Same fields as insertUserAddress plus address_id, which picks the row to change.
        post("updateUserAddress", body("api_token", apiToken, "address_id", addressId, "nick_name", nickName, "address", address, "lat", lat, "lng", lng), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onUpdateAddressReceived(true);
            }

            @Override
            void onFail(String message) {
                listener.onUpdateAddressReceived(false);
            }
        });
    }

    public void deleteUserAddress(String apiToken, String addressId, OnDeleteAddressReceived listener) {
        // Success means only that the server answered ok; the list on screen is not refreshed by
        // this call.
        post("deleteUserAddress", body("api_token", apiToken, "address_id", addressId), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onDeleteAddressReceived(true);
            }

            @Override
            void onFail(String message) {
                listener.onDeleteAddressReceived(false);
            }
        });
    }

    //.................Wallet, profile, referral............................

    public void getUserTMsOfAllStores(String apiToken, OnAllTMsOfUserReceived listener) {
        // Token-only body; each result element maps to UserTMsOfStoreObject, and any failure
        // yields an empty list.
        post("getUserTMsOfAllStores", body("api_token", apiToken), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                listener.onAllTMsOfUserReceived(list(response.getJSONArray("result"), UserTMsOfStoreObject[].class));
            }

            @Override
            void onFail(String message) {
                listener.onAllTMsOfUserReceived(new ArrayList<>());
            }
        });
    }

    /**
     * A fresh user is saved; on failure the saved user is handed back instead.
     */
    public void getUser(String apiToken, OnUserAccountDataReceived listener) {
        post("getUser", body("api_token", apiToken), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // A reply that fails to parse also takes the fallback path, so the listener sees
                // the stored user rather than an error.
                UserObject user = gson.fromJson(response.getJSONObject("result").toString(), UserObject.class);
                new SharedPrefUserData(context).setUserData(user);
                listener.onUserAccountDataReceived(user);
            }

            @Override
            void onFail(String message) {
                listener.onUserAccountDataReceived(new SharedPrefUserData(context).getUserData());
            }
        });
    }

    public void getTMPackage(OnTMPackagesReceived listener) {
        // Takes no token, so this request carries an empty body.
        post("getTMPackage", body(), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                listener.onTMPackagesRecived(list(response.getJSONArray("result"), TmPackagesObject[].class));
            }

            @Override
            void onFail(String message) {
                listener.onTMPackagesRecived(new ArrayList<>());
            }
        });
    }

    public void editUserPassword(String apiToken, String currentPassword, String newPassword, OnUserEditInfoReceived listener) {
        // messageAnswer passes the message on success and on failure alike, so this listener can't
        // tell the two apart from the callback alone.
        post("editUserPassword", body("api_token", apiToken, "old_password", currentPassword, "new_password", newPassword), messageAnswer(listener));
    }

    public void editUserTmPassword(String apiToken, String currentPassword, String newPassword, OnUserEditInfoReceived listener) {
        // Same shape as editUserPassword; only the endpoint name differs.
        post("editUserTmPassword", body("api_token", apiToken, "old_password", currentPassword, "new_password", newPassword), messageAnswer(listener));
    }

    /**
     * Only the fields set on the given object are sent. The updated user in the result is saved.
     */
    public void editUserInfo(String apiToken, UserObject changed, OnUserEditInfoReceived listener) {
        // Getters that return null are dropped by body(). For example, with only a first name set,
        // the body is {"api_token":…, "first_name":"Sara"}.
        JSONObject js = body("api_token", apiToken,
                "first_name", changed.getFirstName(),
                "last_name", changed.getLastName(),
                "email", changed.getEmail(),
                "birthday", changed.getBirthday(),
                "user_name", changed.getUserName());
        post("editUserInfo", js, new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // An ok reply without a parsable "result" goes to onFail. The listener then gets
                // CONNECTION_ERROR and the saved user is not replaced.
                UserObject user = gson.fromJson(response.getJSONObject("result").toString(), UserObject.class);
                new SharedPrefUserData(context).setUserData(user);
                listener.onUserEditInfoReceived(message(response));
            }

            @Override
            void onFail(String message) {
                listener.onUserEditInfoReceived(message);
            }
        });
    }

    public void getUserRegentInfo(String apiToken, OnRegentReceived listener) {
        post("getUserRegentInfo", body("api_token", apiToken), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // A missing or malformed result turns into the null answer below.
                listener.onRegentReceived(gson.fromJson(response.getJSONObject("result").toString(), RegentObject.class));
            }

            @Override
            void onFail(String message) {
                listener.onRegentReceived(null);
            }
        });
    }

    public void chargingTM(String apiToken, String code, OnChargingTMReceived listener) {
        // Posts a charge code with the token; the listener gets only text, the server's message or
        // the failure text.
        post("chargingTM", body("api_token", apiToken, "code", code), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onChargingTMReceived(message(response));
            }

            @Override
            void onFail(String message) {
                listener.onChargingTMReceived(message);
            }
        });
    }

    //.................Orders............................

    public void getOrdersList(String apiToken, OnOrdersListReceived listener) {
        post("getOrdersList", body("api_token", apiToken), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // Each element of the result array becomes one OrdersListObject row.
                listener.onOrdersListReceived(list(response.getJSONArray("result"), OrdersListObject[].class));
            }

            @Override
            void onFail(String message) {
                listener.onOrdersListReceived(new ArrayList<>());
            }
        });
    }

    /**
     * The position is the row index in the user's orders list, sent as is. On failure the header is
     * null.
     */
    public void getOrderItems(String apiToken, int position, OnOrderItemsReceived listener) {
        // position is sent as a JSON number.
        post("getOrderItems", body("api_token", apiToken, "position", position), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // The header is parsed before the items. If either part is missing or malformed,
                // the listener gets an empty list and a null header.
                JSONObject result = response.getJSONObject("result");
                OrdersListObject order = gson.fromJson(result.getJSONObject("order").toString(), OrdersListObject.class);
                List<OrdersObject> items = list(result.getJSONArray("items"), OrdersObject[].class);
                listener.onOrderItemsReceived(items, order);
            }

            @Override
            void onFail(String message) {
                listener.onOrderItemsReceived(new ArrayList<>(), null);
            }
        });
    }

    /**
     * The orders object maps each product id to its count.
     */
    public void sendUserOrderFirstStep(String apiToken, String timeId, String storeId, JSONObject orders, OnOrderIdReceived listener) {
        // orders is nested as an object value, for example {"12":2,"15":1} for two of product 12
        // and one of product 15.
        post("sendUserOrderFirstStep", body("api_token", apiToken, "time_id", timeId, "store_id", storeId, "orders", orders), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                JSONObject result = response.getJSONObject("result");
                // order_id and user_tm must both be present; if either is missing, the call
                // reports failure with order id -1 and a null user_tm.
                int orderId = result.getInt("order_id");
                String userTm = result.getString("user_tm");
                listener.onOrderIdReceived(true, orderId, message(response), userTm);
            }

            @Override
            void onFail(String message) {
                // -1 stands for "no order created"; a caller must not send it on to
                // completeUserOrder.
                listener.onOrderIdReceived(false, -1, message, null);
            }
        });
    }

    /**
     * Hands back the raw response text, ok or not, or "null" when the server could not be reached.
     */
    public void checkOffCode(String apiToken, String orderId, String code, OnOffCodeCheckReceived listener) {
        // This Answer overrides onResponse, so the "ok" flag is never looked at and onOk is never
        // reached.
        post("checkOffCode", body("api_token", apiToken, "order_id", orderId, "code", code), new Answer() {
            @Override
            void onResponse(JSONObject response) {
                // The whole reply is passed as text, for example {"ok":false,"message":"…"}, and
                // the listener parses it itself.
                listener.onOffCodeCheckReceived(response.toString());
            }

            @Override
            void onOk(JSONObject response) {
            }

            @Override
            void onFail(String message) {
                // Reached only from post()'s network-error path, because the onResponse above
                // throws no checked exception. The value is the four-character text "null", not a
                // null reference.
                listener.onOffCodeCheckReceived("null");
            }
        });
    }

    /**
     * Payment types: 1 cash, 2 electronic, 3 TM. An empty address id means pickup.
     */
    public void completeUserOrder(String apiToken, String orderId, String addressId, String explain, int paymentType, OnOrderCompletedReceived listener) {
        // addressId is sent even when empty, because body() drops only null values; paymentType
        // goes as a JSON number.
        JSONObject js = body("api_token", apiToken, "order_id", orderId, "address_id", addressId,
                "description", explain, "payment_type", paymentType);
        post("completeUserOrder", js, new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onOrderCompletedReceived(true, message(response));
            }

            @Override
            void onFail(String message) {
                listener.onOrderCompletedReceived(false, message);
            }
        });
    }

    public void getOrderState(String orderId, OnOrderPayStateReceived listener) {
        post("getOrderState", body("order_id", orderId), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // A missing "is_payed" makes the answer false, the same as "not paid".
                listener.onOrderPayStateReceived(response.getJSONObject("result").getBoolean("is_payed"));
            }

            @Override
            void onFail(String message) {
                listener.onOrderPayStateReceived(false);
            }
        });
    }

    //.................Store page............................

    /**
     * A null point means the user has not rated this store yet (or the request failed).
     */
    public void getUserPointToStore(String apiToken, String storeId, OnUserPointToStoreReceived listener) {
        post("getUserPointToStore", body("api_token", apiToken, "store_id", storeId), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                CommentPointObject point = null;
                // isNull is true when "result" is absent or JSON null. That case gives a null
                // point through onOk, without touching onFail.
                if (!response.isNull("result")) {
                    point = gson.fromJson(response.getJSONObject("result").toString(), CommentPointObject.class);
                }
                listener.onUserPointReceived(point);
            }

            @Override
            void onFail(String message) {
                listener.onUserPointReceived(null);
            }
        });
    }

    public void sendCommentOnly(String apiToken, Float point, String comment, int pointId, OnSendCommentStatusReceived listener) {
        // A null point is left out of the body, while pointId, being an int, is always sent.
        post("sendCommentOnly", body("api_token", apiToken, "point", point, "comment", comment, "point_id", pointId), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onSendCommentStatusReceived(true);
            }

            @Override
            void onFail(String message) {
                listener.onSendCommentStatusReceived(false);
            }
        });
    }

    public void sendPointAndCommentFirstTime(String apiToken, String storeId, String comment, Float point, OnSendCommentAndPointStatusReceived listener) {
        // store_id identifies the store for a first rating; a null point or comment is dropped
        // from the body.
        post("sendPointAndCommentFirstTime", body("api_token", apiToken, "store_id", storeId, "comment", comment, "point", point), new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onSendCommentAndPointStatusReceived(true);
            }

            @Override
            void onFail(String message) {
                listener.onSendCommentAndPointStatusReceived(false);
            }
        });
    }

    public void getStoreComments(String storeId, OnStoreCommentsReceived listener) {
        post("getStoreComments", body("store_id", storeId), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // An empty result array gives an empty list, the same thing the listener gets on
                // failure.
                listener.onStoreCommentsReceived(list(response.getJSONArray("result"), CommentObject[].class));
            }

            @Override
            void onFail(String message) {
                listener.onStoreCommentsReceived(new ArrayList<>());
            }
        });
    }

    public void getStorePointsPercentage(String storeId, OnStorePercentagesReceived listener) {
        post("getStorePointsPercentage", body("store_id", storeId), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // Parsed straight into StorePercentageObject; a failed or malformed reply gives
                // null.
                listener.onStorePercentagesReceived(gson.fromJson(response.getJSONObject("result").toString(), StorePercentageObject.class));
            }

            @Override
            void onFail(String message) {
                listener.onStorePercentagesReceived(null);
            }
        });
    }

    public void sendSelectedStore(String storeId, OnStoreInfoReceived listener) {
        post("sendSelectedStore", body("store_id", storeId), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // Listener receives null when the store info is missing or the request fails.
                listener.onStoreInfoReceived(gson.fromJson(response.getJSONObject("result").toString(), StoreInfoObject.class));
            }

            @Override
            void onFail(String message) {
                listener.onStoreInfoReceived(null);
            }
        });
    }

    /**
     * The whole response is kept in StaticStoreDatas.jsonObject, where FragmentStoreProducts reads
     * each category's products.
     */
    public void getStoreCategory(int storeId, int userId, OnCategoryListReceived listener) {
        // A userId of -1 leaves "user_id" out; for example (7, -1) sends {"store_id":7}.
        post("getStoreCategory", body("store_id", storeId, "user_id", userId != -1 ? userId : null), new Answer() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // The list is parsed before the response is stored. A malformed reply therefore
                // leaves the earlier StaticStoreDatas.jsonObject in place, and it still goes to
                // onFail.
                List<StoreCategoryObject> categories = list(response.getJSONArray("result"), StoreCategoryObject[].class);
                StaticStoreDatas.jsonObject = response;
                listener.onCategoryListReceived(categories);
            }

            @Override
            void onFail(String message) {
                listener.onCategoryListReceived(new ArrayList<>());
            }
        });
    }

    //.................Helpers............................

    /**
     * What one call does with the answer. By default "ok" true goes to onOk and anything else to
     * onFail with the server message; a body that does not parse goes to onFail too.
     */
    private abstract class Answer {
        /**
         * getBoolean throws when "ok" is absent or not a boolean. post() catches that and calls
         * onFail with CONNECTION_ERROR.
         */
        void onResponse(JSONObject response) throws JSONException {
            if (response.getBoolean("ok")) {
                onOk(response);
            } else {
                // optString falls back to CONNECTION_ERROR only when the key is absent.
                onFail(response.optString("message", CONNECTION_ERROR));
            }
        }

        /**
         * May throw JSONException; post() catches it and calls onFail, so a subclass need not
         * handle parse errors itself.
         */
        abstract void onOk(JSONObject response) throws JSONException;

        /**
         * Called from three places: a not-ok reply, a parse exception, and a Volley error. It must
         * not throw, because nothing above it catches.
         */
        abstract void onFail(String message);
    }

    /**
     * Shared by editUserPassword and editUserTmPassword; both paths end in the same callback, with
     * the server message or the failure text.
     */
    private Answer messageAnswer(OnUserEditInfoReceived listener) {
        return new Answer() {
            @Override
            void onOk(JSONObject response) {
                listener.onUserEditInfoReceived(message(response));
            }

            @Override
            void onFail(String message) {
                listener.onUserEditInfoReceived(message);
            }
        };
    }

    private void post(String name, JSONObject js, Answer answer) {
        // Volley sends js as the JSON request body and parses the reply into a JSONObject before
        // it reaches the listener.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, Urls.getBaseUrlApi() + name, js,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the two exception types below are caught. JsonParseException is
                            // Gson's runtime error when a reply's shape doesn't fit the model
                            // class.
                            answer.onResponse(response);
                        } catch (JSONException | JsonParseException e) {
                            e.printStackTrace();
                            Log.d(TAG, name + ": " + e.getMessage());
                            answer.onFail(CONNECTION_ERROR);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error.getMessage() can be null, for example on a timeout, so the log may
                        // read "name: null".
                        Log.d(TAG, name + ": " + error.getMessage());
                        answer.onFail(CONNECTION_ERROR);
                    }
                }

        );

        // Each attempt waits 5000 ms; retries and backoff use Volley's defaults. A retry sends the
        // same body again.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go to the shared queue from MyApplication. No tag is set, so they can't be
        // cancelled by tag.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds a request body from key, value pairs; a null value leaves its key out.
     */
    private JSONObject body(Object... pairs) {
        // Keys come at even indexes and values at odd ones. For example, body("a", 1, "b", null)
        // yields {"a":1}.
        JSONObject js = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                // The key cast assumes a String at every even index. A null value makes
                // JSONObject.put remove the key instead of storing it.
                js.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A value put rejects, such as a NaN double, ends the loop here. Pairs already added
            // stay, later ones are lost, and the partial object is still returned and posted.
            e.printStackTrace();
        }
        return js;
    }

    private String message(JSONObject response) {
        // Returns "" when the reply has no "message"; callers use it for the success message on ok
        // replies.
        return response.optString("message", "");
    }

    private <T> List<T> list(JSONArray array, Class<T[]> type) {
        // Gson first builds an array; Arrays.asList over it is fixed-size, so the copy into an
        // ArrayList lets listeners add and remove. An empty JSON array gives an empty list.
        return new ArrayList<>(Arrays.asList(gson.fromJson(array.toString(), type)));
    }
}
