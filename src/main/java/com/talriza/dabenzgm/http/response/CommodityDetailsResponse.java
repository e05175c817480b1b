package com.talriza.dabenzgm.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * A goods' details. It and its nested types are Serializable, since BuyNowActivity takes them
 * as extras. content is the URL of the goods page.
 */
public class CommodityDetailsResponse implements Serializable {
    private int id;
    private String goods_name;
    private String image;
    private String shop_price;
    private String market_price;
    private int store_count;
    private String content;
    private List<Type> types;
    private List<SpecPrice> spec_price;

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

    public int getStore_count() {
        return store_count;
    }

    public String getContent() {
        return content;
    }

    public List<Type> getTypes() {
        return types;
    }

    public List<SpecPrice> getSpec_price() {
        return spec_price;
    }

    /**
     * A spec type, such as colour, and its choices.
     */
    public static class Type implements Serializable {
        private String name;
        private List<Item> items;

        public String getName() {
            return name;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * One choice of a spec type.
     */
    public static class Item implements Serializable {
        private int id;
        private String item;

        public int getId() {
            return id;
        }

        public String getItem() {
            return item;
        }
    }

    /**
     * The price and stock of one spec combination. key is its item ids, sorted ascending and
     * joined by "_".
     */
    public static class SpecPrice implements Serializable {
        private String key;
        private String key_name;
        private String shop_price;
        private String market_price;
        private int store_count;

        public String getKey() {
            return key;
        }

        public String getKey_name() {
            return key_name;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public int getStore_count() {
            return store_count;
        }
    }
}
