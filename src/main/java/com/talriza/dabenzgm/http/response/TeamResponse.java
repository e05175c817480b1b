/*
 * Holds one page of the user's team members; last_page is the number of the final page the server
 * holds.
 */
package com.talriza.dabenzgm.http.response;

import com.talriza.dabenzgm.entity.TeamInfo;

import java.util.List;

/**
 * A page of the user's team.
 */
public class TeamResponse {
    private List<TeamInfo> data;
    private int last_page;

    public List<TeamInfo> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
