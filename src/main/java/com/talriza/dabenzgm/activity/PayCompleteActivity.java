/*
 * Shows the paid order number passed by launch and sends every exit to the pending-delivery order
 * list. The confirm button and the system back key both go through onBackPressed, which opens
 * MyOrderActivity on that tab before this page finishes.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;

/**
 * 支付完成页面
 */
public class PayCompleteActivity extends BaseActivity {
    public static final String TAG_ORDERSN = "orderSn";
    @BindView(R.id.tv_order_num)
    TextView mOrderNum;

    public static void launch(Context context, String orderSn) {
        Intent intent = new Intent(context, PayCompleteActivity.class);
        intent.putExtra(TAG_ORDERSN, orderSn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_complete);
        ButterKnife.bind(this);
        // Expects the extras set by launch; the order number is shown as is.
        String orderNum = getIntent().getExtras().getString(TAG_ORDERSN);
        mOrderNum.setText(orderNum);
    }

    @OnClick({R.id.tv_confirm})
    public void click(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The order list is started before super finishes this page, so the user lands on it.
        MyOrderActivity.launch(this, MyOrderActivity.TYPE_PENDING_DELIVER);
        super.onBackPressed();
    }
}
