package com.talriza.dabenzgm.utils;

/**
 * Text helpers for display.
 */
public class StringUtil {

    /**
     * Masks the middle of an 11-digit phone number: "13812345678" becomes "138****5678". Anything
     * else is returned as it is.
     */
    public static String settingPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
