package com.talriza.dabenzgm.entity;

import java.util.List;

/**
 * A goods row of a category list. tag_name must not be null, since it goes straight to TagAdapter.
 */
public class CommodityInfo {
    private int id;
    private String image;
    private String goods_name;
    private String market_price;
    private String shop_price;
    private List<String> tag_name;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getShop_price() {
        return shop_price;
    }

    public List<String> getTag_name() {
        return tag_name;
    }
}
