package com.talriza.dabenzgm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talriza.dabenzgm.entity.UserInfo;

/**
 * The signed-in user (as JSON) and the token, kept in SharedPreferences.
 */
public class SpUtil {
    private static final String SP_NAME = "user";
    private static final String KEY_USER = "user_info";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putUser(Context context, UserInfo userInfo) {
        getSp(context).edit().putString(KEY_USER, new Gson().toJson(userInfo)).apply();
    }

    /**
     * Never null: with no user stored, an empty UserInfo.
     */
    public static UserInfo getUser(Context context) {
        UserInfo userInfo = new Gson().fromJson(getSp(context).getString(KEY_USER, ""), UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public static void putToken(Context context, String token) {
        getSp(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * "" when there is no token.
     */
    public static String geToken(Context context) {
        return getSp(context).getString(KEY_TOKEN, "");
    }
}
