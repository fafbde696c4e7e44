/*
 * Stores the user's profile, login flag, chosen city and region, first-launch flag, last version
 * and default address id in the private "userData" preferences. Each setter writes through the one
 * Editor made in the constructor and commits at once. Each getter reads the same key with a fixed
 * default, so a key that was never written returns that default. setUserData and getUserData map
 * the fields one to one, so their key strings must stay in step.
 */
package com.galtaria.anif.plus.SharedPrefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtaria.anif.plus.ObjectsClasses.UserObject;

public class SharedPrefUserData {
    private static final String PREF_NAME_USER_DATA = "userData";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SharedPrefUserData(Context context) {
        pref = context.getSharedPreferences(PREF_NAME_USER_DATA, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    //...............set/get is login............................
    public void setIsLogin(boolean state) {
        editor.putBoolean("isLogin", state);
        editor.commit();
    }
    public boolean getIsLogin() {
        // Defaults to false, so a fresh install reads as logged out.
        return pref.getBoolean("isLogin", false);
    }
    //.................Set get user data............................
    public void setUserData(UserObject userObject){
        // These keys must match the ones read in getUserData exactly: the birthday goes under
        // "birthDay" and the token under "apiTokenForCheck".
        editor.putInt("userID", userObject.getUserId());
        editor.putString("phoneNumber", userObject.getPhoneNumber());
        editor.putString("email", userObject.getEmail());
        editor.putString("firstName", userObject.getFirstName());
        editor.putString("lastName", userObject.getLastName());
        editor.putString("anifCode", userObject.getAnifCode());
        editor.putString("userName", userObject.getUserName());
        editor.putString("birthDay", userObject.getBirthday());
        editor.putString("status", userObject.getStatus());
        editor.putString("TM", userObject.getTM());
        editor.putString("allTM", userObject.getAllTM());
        editor.putString("image", userObject.getImage());
        // This key is separate from "apiToken", which setUserApiToken writes, so getUserApiToken
        // does not return the token saved here.
        editor.putString("apiTokenForCheck", userObject.getApiToken());
        editor.putString("type", userObject.getType());
        editor.putBoolean("telnif", userObject.isTelnif());
        editor.commit();
    }
    public UserObject getUserData(){
        UserObject userObject = new UserObject();
        // With nothing saved, the result is still a UserObject rather than null, with userId -1,
        // every string null and telnif false.
        userObject.setUserId(pref.getInt("userID",-1));
        userObject.setPhoneNumber(pref.getString("phoneNumber",null));
        userObject.setEmail(pref.getString("email",null));
        userObject.setFirstName(pref.getString("firstName",null));
        userObject.setLastName(pref.getString("lastName",null));
        userObject.setAnifCode(pref.getString("anifCode",null));
        userObject.setUserName(pref.getString("userName",null));
        userObject.setBirthday(pref.getString("birthDay",null));
        userObject.setStatus(pref.getString("status",null));
        userObject.setTM(pref.getString("TM",null));
        userObject.setAllTM(pref.getString("allTM",null));
        userObject.setImage(pref.getString("image",null));
        userObject.setApiToken(pref.getString("apiTokenForCheck",null));
        userObject.setType(pref.getString("type",null));
        userObject.setTelnif(pref.getBoolean("telnif",false));
        return userObject;
    }
    //..................Set get user api token............................
    public void setUserApiToken(String apiToken) {
        editor.putString("apiToken", apiToken);
        editor.commit();
    }
    public String getUserApiToken() {
        // Returns null until setUserApiToken has stored a token.
        return pref.getString("apiToken", null);
    }
    //..................Set Current city and region of user............................
    public void setUserCurrentCityID(int cityID) {
        editor.putInt("city_id", cityID);
        editor.commit();
    }
    public int getUserCurentCityID() {
        // -1 means no city has been stored yet; the region id uses the same default.
        return pref.getInt("city_id", -1);
    }

    public void setUserCurrentRegionId(int regionId) {
        editor.putInt("region_id", regionId);
        editor.commit();
    }
    public int getUserCurrentRegionId() {
        return pref.getInt("region_id", -1);
    }

    public void setUserCurrentCityName(String cityName) {
        editor.putString("city_name", cityName);
        editor.commit();
    }

    public String getUserCurentCityName() {
        // City and region names default to an empty string, unlike the ids, which default to -1.
        return pref.getString("city_name", "");
    }

    public void setUserCurrentRegion(String regionName) {
        editor.putString("region_name", regionName);
        editor.commit();
    }

    public String getUserCurentRegionName() {
        return pref.getString("region_name", "");
    }
    //.................set get is first lanuch boolean.............................
    public void setItsFirstAppLuanch(){
        // Only ever writes false. getItsFirstAppLaunch returns true until this first runs and
        // false after that.
        editor.putBoolean("itsFirstLaunch",false);
        editor.commit();
    }
    public boolean getItsFirstAppLaunch(){
        return pref.getBoolean("itsFirstLaunch",true);
    }
    //............set get lastVesion......................
    public void setVersionData(int sersion){
        editor.putInt("lastVersion",sersion);
        editor.commit();
    }
    public int getVersionData(){
        // Returns 0 when no version has been recorded.
        return pref.getInt("lastVersion",0);
    }
    //...........set get user default address id..........................
    public void setDefaultAddressId(String addressId){
        editor.putString("defaultAddressId",addressId);
        editor.commit();
    }
    public String getDefaultAddressId(){
        // Returns the string "0" when no default address has been set.
        return pref.getString("defaultAddressId","0");
    }

}
