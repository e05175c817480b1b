/*
 * Carries one second-level category as the server sends it: an id, a display name and an image
 * address, read through getters only.
 */
package com.talriza.dabenzgm.http.response;

/**
 * A second-level category.
 */
public class SecondCateInfo {
    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
