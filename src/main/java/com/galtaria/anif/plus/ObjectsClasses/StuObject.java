/*
 * Mutable record for one entry with an int Id and string fields such as startup_id,
 * active_service, user_id, full_name, stu_id, roommates, expire_date, fk and address_id. Each of
 * these fields is exposed through a plain getter and setter with no parsing or checks.
 */
package com.galtaria.anif.plus.ObjectsClasses;

public class StuObject {
    /**
     * Id is an int that reads 0 until it is set, while the String fields stay null until their
     * setters run.
     */
    private int Id;
    private String startup_id;
    private String active_service;
    private String user_id;
    private String full_name;
    private String stu_id;
    private String roommates;
    /**
     * expire_date is kept as raw text; nothing here parses it or compares it as a date.
     */
    private String expire_date;
    private String fk;
    private String address_id;
    private String address;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        // The field name Id starts with a capital letter, so the parameter id does not shadow it
        // and no this qualifier is needed.
        Id = id;
    }

    public String getStartup_id() {
        return startup_id;
    }

    public void setStartup_id(String startup_id) {
        this.startup_id = startup_id;
    }

    public String getActive_service() {
        return active_service;
    }

    public void setActive_service(String active_service) {
        this.active_service = active_service;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getStu_id() {
        return stu_id;
    }

    public void setStu_id(String stu_id) {
        this.stu_id = stu_id;
    }

    public String getRoommates() {
        return roommates;
    }

    public void setRoommates(String roommates) {
        this.roommates = roommates;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getFk() {
        return fk;
    }

    public void setFk(String fk) {
        this.fk = fk;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

}
