/*
 * The cart reply; each row in lists starts unchecked, since its checked field is not parsed.
 */
package com.talriza.dabenzgm.http.response;

import com.talriza.dabenzgm.entity.ShoppingCarInfo;

import java.util.List;

/**
 * The user's cart.
 */
public class CartResponse {
    private List<ShoppingCarInfo> lists;

    public List<ShoppingCarInfo> getLists() {
        return lists;
    }
}
