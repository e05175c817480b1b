/*
 * Fills one row per returnable order item with its picture loaded by Glide, the goods name, the
 * quantity as "x" plus the count, the order number and the creation time. The action button is
 * labelled as a return request and opens ReturnGoodsActivity for a result with the item's order
 * goods id.
 */
package com.talriza.dabenzgm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.activity.ReturnGoodsActivity;
import com.talriza.dabenzgm.http.response.AfterSaleListResponse;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class AfterSaleAdapter extends CommonAdapter<AfterSaleListResponse.OrderInfo> {
    public AfterSaleAdapter(Context context, int layoutId, List<AfterSaleListResponse.OrderInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final AfterSaleListResponse.OrderInfo item, int position) {
        ImageView ivPic= viewHolder.getView(R.id.iv_pic);
        GlideApp.with(mContext)
                .load(item.getGoods_image())
                .into(ivPic);
        TextView tv_describe=viewHolder.getView(R.id.tv_describe);
        tv_describe.setText(item.getGoods_name());
        viewHolder.setText(R.id.tv_action, "申请退货");
        viewHolder.setText(R.id.tv_num, "x"+item.getGoods_num());
        viewHolder.setText(R.id.tv_order_num, item.getOrder_sn());
        viewHolder.setText(R.id.tv_order_time, item.getCreate_time());
        TextView tvAction=viewHolder.getView(R.id.tv_action);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context; any other
                // context throws ClassCastException on tap.
                ReturnGoodsActivity.launchForResult((Activity) mContext,item.getOrder_goods_id());
            }
        });
    }
}
