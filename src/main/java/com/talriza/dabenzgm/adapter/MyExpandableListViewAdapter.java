/*
 * Renders the orders as an expandable list and turns taps on a row's buttons into calls on the
 * callback. Group rows show the status text and action buttons chosen from the order's status
 * number, and the count label and pay both use the quantity that countGoods sums over the order's
 * goods. Rows are recycled, so each bind sets every text, visibility and click listener again
 * instead of keeping the last order's state. The callback may be set at any time before or after
 * the adapter is attached; until then, taps do nothing.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.response.OrderListResponse;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;

import java.util.List;

/**
 * My orders. Each order is a group row (number, status, goods count, total and the actions its
 * status allows), and its goods are the child rows. The caller's list is read by reference.
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Order status values sent by the server.
     */
    private static final int STATUS_UNPAID = 0;
    private static final int STATUS_UNDELIVERED = 1;
    private static final int STATUS_UNRECEIVED = 2;
    private static final int STATUS_COMPLETED = 3;
    /**
     * A status outside 0 to 4 gets empty status text and hides all three buttons, since only 0 and
     * 2 turn any of them on.
     */
    private static final int STATUS_CANCELLED = 4;

    /**
     * Cancel and receipt get only the order number, while pay gets the whole order plus its summed
     * quantity; each fires only from a visible button, and never while no callback is set.
     */
    public interface OrderActionCallback {
        void orderCancel(String orderCode);

        void oderReceipt(String orderCode);

        void pay(OrderListResponse.OrderInfo orderInfo, int goodsNum);
    }

    private Context mContext;
    private List<OrderListResponse.OrderInfo> mDatas;
    /**
     * May stay null; every click listener checks it before calling, so taps are ignored until
     * setCallback is called.
     */
    private OrderActionCallback callback;

    public MyExpandableListViewAdapter(Context context, List<OrderListResponse.OrderInfo> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setCallback(OrderActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The order's goods list must be non-null here, as it also must be in countGoods and
        // getChildView.
        return mDatas.get(groupPosition).getGoods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow an order when the list changes; the list
        // view is told not to rely on them.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_order_group, parent, false);
        }
        // Only group rows carry this tag; MyOrderActivity reads it on a long press to delete the order.
        convertView.setTag(R.id.expandableListView_groupPos, groupPosition);
        // Both values are final so the click lambdas below capture them; pay therefore receives
        // the quantity computed at this bind.
        final OrderListResponse.OrderInfo info = mDatas.get(groupPosition);
        final int goodsNum = countGoods(info);
        int status = info.getStatus();

        TextView tvOrderNum = convertView.findViewById(R.id.tv_order_num);
        tvOrderNum.setText("订单号：" + info.getOrder_sn());
        TextView tvStatus = convertView.findViewById(R.id.tv_order_status);
        tvStatus.setText(getStatusText(status));
        TextView tvCommodityNum = convertView.findViewById(R.id.tv_commodity_num);
        // The format string is filled with the summed quantity; for example, goods with quantities
        // 2 and 3 show 5.
        tvCommodityNum.setText(String.format(mContext.getString(R.string.text_commodity_num), goodsNum));
        TextView tvTotalPrice = convertView.findViewById(R.id.tv_total_price);
        tvTotalPrice.setText(RelativeSizeSpanUtil.convertPrice(info.getTotal_amount()));

        // Unpaid orders can be cancelled or paid; shipped ones can be confirmed as received.
        TextView tvCancel = convertView.findViewById(R.id.tv_cancel);
        TextView tvPay = convertView.findViewById(R.id.tv_pay);
        TextView tvReceipt = convertView.findViewById(R.id.tv_receipt);
        tvCancel.setVisibility(status == STATUS_UNPAID ? View.VISIBLE : View.GONE);
        tvPay.setVisibility(status == STATUS_UNPAID ? View.VISIBLE : View.GONE);
        tvReceipt.setVisibility(status == STATUS_UNRECEIVED ? View.VISIBLE : View.GONE);
        // Each listener is replaced on every bind, so a reused row never acts on the order it
        // showed before.
        tvCancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.orderCancel(info.getOrder_sn());
            }
        });
        tvPay.setOnClickListener(v -> {
            if (callback != null) {
                callback.pay(info, goodsNum);
            }
        });
        tvReceipt.setOnClickListener(v -> {
            if (callback != null) {
                callback.oderReceipt(info.getOrder_sn());
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_expand_child, parent, false);
        }
        // Child rows read their goods from the same list as the group, so a change to an order's
        // goods shows here on the next bind.
        OrderListResponse.Goods goods = mDatas.get(groupPosition).getGoods().get(childPosition);

        ImageView ivPic = convertView.findViewById(R.id.iv_pic);
        GlideApp.with(mContext).load(goods.getImage()).into(ivPic);
        TextView tvDescribe = convertView.findViewById(R.id.tv_describe);
        tvDescribe.setText(goods.getGoods_name());

        //原价
        TextView tvOriginal = convertView.findViewById(R.id.tv_original_price);
        // The strike-through flag is ORed onto the existing flags, so binding the same reused row
        // again keeps it and leaves the other flags alone.
        tvOriginal.setPaintFlags(tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginal.setText(RelativeSizeSpanUtil.convertPrice(goods.getMarket_price()));

        //现价
        TextView tvPresentPrice = convertView.findViewById(R.id.tv_present_price);
        tvPresentPrice.setText(RelativeSizeSpanUtil.convertPrice(goods.getShop_price()));

        // Set on every bind, empty when there is no spec, because rows are reused.
        TextView tvSpecif = convertView.findViewById(R.id.tv_specif);
        // key_name must not be null, or isEmpty throws.
        if (goods.getKey_name().isEmpty()) {
            tvSpecif.setText("");
        } else {
            tvSpecif.setText(String.format(mContext.getString(R.string.text_specif), goods.getKey_name()));
        }
        TextView tvNum = convertView.findViewById(R.id.tv_num);
        // The quantity is shown after an "x", e.g. "x3" for goods_num 3.
        tvNum.setText("x" + goods.getGoods_num());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so a tap on a goods row is not treated as a selection.
        return false;
    }

    /**
     * The order's total quantity, handed to pay.
     */
    private int countGoods(OrderListResponse.OrderInfo info) {
        // For example, quantities 1, 2 and 4 give 7; an order with an empty goods list gives 0.
        int num = 0;
        for (OrderListResponse.Goods goods : info.getGoods()) {
            num += goods.getGoods_num();
        }
        return num;
    }

    /**
     * Maps the status constants to their labels; any unknown value falls to the empty string.
     */
    private String getStatusText(int status) {
        switch (status) {
            case STATUS_UNPAID:
                return "待付款";
            case STATUS_UNDELIVERED:
                return "待发货";
            case STATUS_UNRECEIVED:
                return "待收货";
            case STATUS_COMPLETED:
                return "已完成";
            case STATUS_CANCELLED:
                return "已取消";
            default:
                return "";
        }
    }
}
