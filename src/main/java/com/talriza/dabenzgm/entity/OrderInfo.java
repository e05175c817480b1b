package com.talriza.dabenzgm.entity;

/**
 * The order made by buying now or from the cart. Its keys are camelCase, unlike the other replies.
 */
public class OrderInfo {
    private String orderSn;
    private float totalPrice;

    public String getOrderSn() {
        return orderSn;
    }

    public float getTotalPrice() {
        return totalPrice;
    }
}
