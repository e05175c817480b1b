/*
 * Maps one page of the order list reply: each order carries its number, amount text, status code
 * and its goods lines, and last_page gives the number of the final page. No field has a setter, so
 * only reflection-based mapping such as Gson's fills them, and each field name must match its key
 * in the reply exactly.
 */
package com.talriza.dabenzgm.http.response;

import java.util.List;

/**
 * A page of the user's orders.
 */
public class OrderListResponse {
    private List<OrderInfo> data;
    /**
     * Number of the final page the server holds for this list.
     */
    private int last_page;

    public List<OrderInfo> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * An order. total_amount is decimal text; status is 0 unpaid, 1 paid, 2 shipped,
     * 3 completed, 4 cancelled.
     */
    public static class OrderInfo {
        private String order_sn;
        /**
         * Kept as text rather than a number, so it shows exactly as the server formatted it; parse
         * it before doing any arithmetic.
         */
        private String total_amount;
        private int status;
        private List<Goods> goods;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public int getStatus() {
            return status;
        }

        public List<Goods> getGoods() {
            return goods;
        }
    }

    /**
     * A goods of an order; key_name is "" when it has no spec.
     */
    public static class Goods {
        private String goods_name;
        private String image;
        private String key_name;
        /**
         * Both prices are decimal text like total_amount, the form that
         * RelativeSizeSpanUtil.convertPrice takes.
         */
        private String shop_price;
        private String market_price;
        private int goods_num;

        public String getGoods_name() {
            return goods_name;
        }

        public String getImage() {
            return image;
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

        public int getGoods_num() {
            return goods_num;
        }
    }
}
