/*
 * Gson model of the user profile and session: id, contact details, names, codes, status, TM
 * balances, image, API token, type and the telnif flag. Every field has both a getter and a
 * setter, so any field can be changed after parsing.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user as the server sends it (login, getUser, editUserInfo) and as SharedPrefUserData stores it.
 */
public class UserObject {

    /**
     * userId stays 0 if the id key is missing, so 0 cannot tell an absent id from a real one.
     */
    @SerializedName("id")
    @Expose
    private int userId;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    /**
     * anif_code and user_name are separate strings; neither is checked or formatted here.
     */
    @SerializedName("anif_code")
    @Expose
    private String anifCode;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * birthday is kept as the server's string; no date parsing happens here.
     */
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * tm and all_tm are strings, not numbers, so comparing or adding balances needs parsing first.
     */
    @SerializedName("tm")
    @Expose
    private String tM;
    @SerializedName("all_tm")
    @Expose
    private String allTM;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("api_token")
    @Expose
    private String apiToken;
    /**
     * type is a plain string; nothing here limits its values.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * telnif defaults to false when the key is absent, so a missing flag reads as off.
     */
    @SerializedName("telnif")
    @Expose
    private boolean telnif;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAnifCode() {
        return anifCode;
    }

    public void setAnifCode(String anifCode) {
        this.anifCode = anifCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTM() {
        return tM;
    }

    public void setTM(String tM) {
        this.tM = tM;
    }

    public String getAllTM() {
        return allTM;
    }

    public void setAllTM(String allTM) {
        this.allTM = allTM;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTelnif() {
        return telnif;
    }

    public void setTelnif(boolean telnif) {
        this.telnif = telnif;
    }
}
