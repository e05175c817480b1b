/*
 * A read-only goods record filled from the server reply; it has no setters or constructor
 * arguments, and prices are kept as the server's strings rather than numbers.
 */
package com.talriza.dabenzgm.entity;

/**
 * A goods of a recommended category on the home page.
 */
public class GoodsInfo {
    private int id;
    private String goods_name;
    private String image;
    private String shop_price;
    private String market_price;

    public int getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImage() {
        return image;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getMarket_price() {
        return market_price;
    }
}
