package com.talriza.dabenzgm.entity;

/**
 * A first-level category. ad_image and ad_url are the category's banner; an empty ad_image hides it.
 */
public class CateInfo {
    private int id;
    private String name;
    private String app_icon;
    private String ad_image;
    private String ad_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getAd_image() {
        return ad_image;
    }

    public String getAd_url() {
        return ad_url;
    }
}
