package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.response.AfterSaleRecordResponse;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Shows one row per after-sale request with the goods picture, name, quantity, order number and
 * time, and turns the numeric status into the label of the action view.
 */
public class AfterSaleRecordAdapter extends CommonAdapter<AfterSaleRecordResponse.OrderInfo> {
    /**
     * Status codes from the response: 0 under review, 1 approved, 2 failed.
     */
    private static final int STATU_AUDITING = 0;
    private static final int STATU_SUCCESS = 1;
    private static final int STATU_FAIL = 2;

    public AfterSaleRecordAdapter(Context context, int layoutId, List<AfterSaleRecordResponse.OrderInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final AfterSaleRecordResponse.OrderInfo item, int position) {
        ImageView ivPic= viewHolder.getView(R.id.iv_pic);
        GlideApp.with(mContext)
                .load(item.getGoods_image())
                .into(ivPic);
        TextView tv_describe=viewHolder.getView(R.id.tv_describe);
        tv_describe.setText(item.getGoods_name());
        viewHolder.setText(R.id.tv_num, "x"+item.getGoods_num());
        viewHolder.setText(R.id.tv_order_num, item.getOrder_sn());
        viewHolder.setText(R.id.tv_order_time, item.getCreate_time());
        TextView tvAction=viewHolder.getView(R.id.tv_action);
        // Only these three codes set a label; any other value sets no text.
        int statu = item.getStatus();
        if (statu == STATU_AUDITING) {
            tvAction.setText("审核中");
        } else if (statu == STATU_SUCCESS) {
            tvAction.setText("审核通过");
        } else if (statu == STATU_FAIL) {
            tvAction.setText("审核失败");
        }
    }
}
