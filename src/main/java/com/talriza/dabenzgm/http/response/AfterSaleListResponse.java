/*
 * One page of returnable goods, with last_page as the server's final page number. Its nested
 * OrderInfo is a separate type that shares only its simple name with the entity OrderInfo and with
 * the record reply's OrderInfo. Code that imports more than one of them has to use qualified
 * names.
 */
package com.talriza.dabenzgm.http.response;

import java.util.List;

/**
 * A page of the bought goods that can be returned.
 */
public class AfterSaleListResponse {
    private List<OrderInfo> data;
    private int last_page;

    public List<OrderInfo> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * A bought goods; order_goods_id identifies it in a return request.
     */
    public static class OrderInfo {
        private int order_goods_id;
        private String order_sn;
        private String goods_name;
        private String goods_image;
        private int goods_num;
        /**
         * Kept as the server's string; nothing here parses it.
         */
        private String create_time;

        public int getOrder_goods_id() {
            return order_goods_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
