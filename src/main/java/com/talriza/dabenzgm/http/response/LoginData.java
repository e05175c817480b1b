package com.talriza.dabenzgm.http.response;

import com.talriza.dabenzgm.entity.UserInfo;

/**
 * The reply of a login: the user and the token later requests send.
 */
public class LoginData {
    private UserInfo user;
    private String token;

    public UserInfo getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
