/*
 * Plain data object for one free VIP card read from the server, with one getter and one setter per
 * field and no checks; VipCardListCallback fills it through optInt and optString, so a missing
 * string field comes back as empty text.
 */
package com.daldevel.mediapack.video.model;

public class VipCardItem {
    int id;
    String name;
    int type;
    String des;
    /**
     * day is kept as a String, read with optString rather than as a number.
     */
    String day;
    String uri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
