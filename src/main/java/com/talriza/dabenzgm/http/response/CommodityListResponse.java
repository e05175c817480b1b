package com.talriza.dabenzgm.http.response;

import com.talriza.dabenzgm.entity.CommodityInfo;

import java.util.List;

/**
 * A page of the goods of a category.
 */
public class CommodityListResponse {
    private List<CommodityInfo> data;
    private int last_page;

    public List<CommodityInfo> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
