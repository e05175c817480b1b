/*
 * One page of the user's return requests, with last_page as the server's final page number. Its
 * nested OrderInfo is separate from AfterSaleListResponse.OrderInfo. It adds status and has no
 * order_goods_id, so a record cannot be used where a returnable goods is expected.
 */
package com.talriza.dabenzgm.http.response;

import java.util.List;

/**
 * A page of the user's return requests.
 */
public class AfterSaleRecordResponse {
    private List<OrderInfo> data;
    private int last_page;

    public List<OrderInfo> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * A return request; status is 0 auditing, 1 passed, 2 failed.
     */
    public static class OrderInfo {
        private String order_sn;
        private String goods_name;
        private String goods_image;
        private int goods_num;
        private String create_time;
        /**
         * Stored as the raw int; nothing here checks it or maps it to text.
         */
        private int status;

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

        public int getStatus() {
            return status;
        }
    }
}
