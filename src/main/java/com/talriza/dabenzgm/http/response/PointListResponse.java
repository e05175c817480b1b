/*
 * Holds one page of the user's points records; last_page is the number of the final page the
 * server holds.
 */
package com.talriza.dabenzgm.http.response;

import com.talriza.dabenzgm.entity.PointsInfo;

import java.util.List;

/**
 * A page of the user's points records.
 */
public class PointListResponse {
    private List<PointsInfo> data;
    private int last_page;

    public List<PointsInfo> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
