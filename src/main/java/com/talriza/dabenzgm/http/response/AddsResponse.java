/*
 * A page reply: data holds this page's addresses, and last_page is the server's final page number.
 */
package com.talriza.dabenzgm.http.response;

import com.talriza.dabenzgm.entity.AddressInfo;

import java.util.List;

/**
 * A page of the user's addresses.
 */
public class AddsResponse extends BaseData {
    private List<AddressInfo> data;
    private int last_page;

    public List<AddressInfo> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
