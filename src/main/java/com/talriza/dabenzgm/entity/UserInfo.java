package com.talriza.dabenzgm.entity;

import com.talriza.dabenzgm.http.response.BaseData;

/**
 * The signed-in user. level and balance are Strings, since they go straight to TextView.setText.
 * sex is 1 for male, 2 for female and 0 when unset.
 */
public class UserInfo extends BaseData {
    private String mobile;
    private String avatar;
    private String user_nickname;
    private String level;
    private String balance;
    private int score;
    private int sex;
    private String birthday;
    private String user_email;
    private String invite;

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getLevel() {
        return level;
    }

    public String getBalance() {
        return balance;
    }

    public int getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getInvite() {
        return invite;
    }
}
