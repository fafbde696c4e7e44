/*
 * Bundles one screen's data: media and GIF links, texts, timers, a start date, a StuObject, the
 * user's address list and the store's details. Every field has a setter, and no logic sits between
 * the setters and getters.
 */
package com.galtaria.anif.plus.ObjectsClasses;

import java.util.List;

/**
 * Data of the student service screen, filled by hand by TelnifActivity.
 */
public class TelnifObject {

    /**
     * user_id, media_type and start_timer have setters but no getters, so they are written here
     * and not read back through this class.
     */
    private int user_id;
    private String media_link;
    private String explain;
    private int store_id;
    private int media_type;
    /**
     * timer and start_timer are separate ints with no rule linking them here, and both stay 0
     * until set.
     */
    private int timer;
    private int start_timer;
    /**
     * date_start is a string in whatever form the caller sets; nothing parses it here.
     */
    private String date_start;
    private String description;
    private String gif_link;
    private StuObject stu_object;
    /**
     * The address list and store object are held by reference; getAddress returns this same list,
     * so changes made through it show up in this object.
     */
    private List<AddressObject> address;
    private StoreInfoObject store;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMedia_link() {
        return media_link;
    }

    public void setMedia_link(String media_link) {
        this.media_link = media_link;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setStart_timer(int start_timer) {
        this.start_timer = start_timer;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGif_link() {
        return gif_link;
    }

    public void setGif_link(String gif_link) {
        this.gif_link = gif_link;
    }

    public StuObject getStu_object() {
        return stu_object;
    }

    public void setStu_object(StuObject stu_object) {
        this.stu_object = stu_object;
    }

    public List<AddressObject> getAddress() {
        return address;
    }

    public void setAddress(List<AddressObject> address) {
        this.address = address;
    }

    public StoreInfoObject getStore() {
        return store;
    }

    public void setStore(StoreInfoObject store) {
        this.store = store;
    }
}
