/*
 * Holds one page of the user's message records; last_page is the number of the final page the
 * server holds.
 */
package com.talriza.dabenzgm.http.response;

import com.talriza.dabenzgm.entity.MessageInfo;

import java.util.List;

/**
 * A page of the user's messages.
 */
public class MessageResponse {
    private List<MessageInfo> data;
    private int last_page;

    public List<MessageInfo> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
