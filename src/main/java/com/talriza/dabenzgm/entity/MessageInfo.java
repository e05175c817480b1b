package com.talriza.dabenzgm.entity;

/**
 * A message of the user. content is the URL of the message page.
 */
public class MessageInfo {
    private String title;
    private String create_time;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }
}
