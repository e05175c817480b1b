/*
 * Shows the cart items passed in the start intent together with their total price and count, and a
 * delivery address, then turns them into an order. The default address is requested when the
 * screen is created. A choice made on the address screen cancels that request and takes its place.
 * Submitting needs an address; it sends the item ids and the address id, then opens payment with
 * the returned order number and closes.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.OrderAdapter;
import com.talriza.dabenzgm.entity.AddressInfo;
import com.talriza.dabenzgm.entity.OrderInfo;
import com.talriza.dabenzgm.entity.ShoppingCarInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 提交订单页面
 */

public class SubmitOrderActivity extends BaseActivity {


    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.tv_adds)
    TextView tvAdds;
    @BindView(R.id.ll_address_selected)
    LinearLayout llAddressSelected;
    @BindView(R.id.lv_order)
    ListView lvOrder;
    @BindView(R.id.tv_submit_order)
    TextView tvSubmitOrder;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_commodity_num)
    TextView tvCommodityNum;
    @BindView(R.id.tv_fill_address)
    TextView tvFillAddress;

    private AddressInfo addressInfo;
    private static final String TAG_SHOPPING_CAR_INFOS = "shoppingCarInfos";
    private ArrayList<ShoppingCarInfo> shoppingCarInfos;
    private OrderAdapter mOrderAdapter;
    /**
     * Two fixed decimals with grouping, so 1234.5 prints as "1,234.50".
     */
    private DecimalFormat fnum = new DecimalFormat(",##0.00");
    /**
     * Kept as a field so onActivityResult can cancel the default-address request if it is still
     * running.
     */
    Call<BaseResponse<AddressInfo>> call;

    public static void launch(Context context, ArrayList<ShoppingCarInfo> temp) {
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putParcelableArrayListExtra(TAG_SHOPPING_CAR_INFOS, temp);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        ButterKnife.bind(this);
        // The request is asynchronous, so its response fills the address only after initView has
        // run.
        getDefaultAdds();
        initView();
    }

    private void getDefaultAdds() {
        call = RequestUtil.getRetrofitService().getDefaultAdds(SpUtil.geToken(this));
        call.enqueue(new AbsCallBack<BaseResponse<AddressInfo>>() {
            @Override
            public void callBack(Call<BaseResponse<AddressInfo>> call, Response<BaseResponse<AddressInfo>> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    addressInfo = response.body().getData();
                    // Null data means there is no default address; the fill-address prompt then
                    // stays visible.
                    if (addressInfo != null) {
                        setAddress();
                    }
                } else if (code == RequestUtil.token_Invalid) {
                    // Opens login without a result; the screen stays open and the default address
                    // is not requested again.
                    LoginActivity.launch(SubmitOrderActivity.this);
                }
            }
        });
    }

    private void initView() {
        // The list comes from launch; the totals, the adapter and getIds all read this one list.
        shoppingCarInfos = getIntent().getParcelableArrayListExtra(TAG_SHOPPING_CAR_INFOS);
        tvTotalPrice.setText(RelativeSizeSpanUtil.convertPrice("" + fnum.format(getTotalPrice())));
        tvCommodityNum.setText(String.format(getString(R.string.text_commodity_num), getGoodsNum()));

        mOrderAdapter = new OrderAdapter(this, R.layout.layout_item_expand_child, shoppingCarInfos);
        lvOrder.setAdapter(mOrderAdapter);

    }

    /**
     * 选中商品的总金额
     */
    private float getTotalPrice() {
        // Each price string is parsed and multiplied by its quantity: "12.50" x 2 plus "3.00" x 1
        // gives 28.0. A price that is not numeric makes parseFloat throw.
        float total_price = 0f;
        for (ShoppingCarInfo shoppingCarInfo : shoppingCarInfos) {
            total_price += Float.parseFloat(shoppingCarInfo.getShop_price()) * shoppingCarInfo.getGoods_num();
        }
        return total_price;
    }

    /**
     * 被选中商品总数
     */
    private int getGoodsNum() {
        // Counts units rather than lines, so two lines of quantity 2 and 3 give 5.
        int goods_nums = 0;
        for (ShoppingCarInfo shoppingCarInfo : shoppingCarInfos) {
            goods_nums += shoppingCarInfo.getGoods_num();
        }
        return goods_nums;
    }

    @OnClick({R.id.iv_back, R.id.rl_fill_address, R.id.tv_submit_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_fill_address:
                // Opens the address screen for a result; the chosen address comes back through
                // onActivityResult.
                AddsManageActivity.launchForResult(this, true);
                break;
            case R.id.tv_submit_order:
                // Submitting is blocked until either the default request or the address screen has
                // supplied an address.
                if (addressInfo == null) {
                    showShortToast("请填写收货地址");
                } else {
                    commitShoppingCar();
                }
                break;
        }
    }

    private void commitShoppingCar() {
        showProgressDialog("正在生成订单...");
        Call<BaseResponse<OrderInfo>> call = RequestUtil.getRetrofitService()
                .commitShoppingCar(SpUtil.geToken(this), getIds(), addressInfo.getId());
        call.enqueue(new AbsCallBack<BaseResponse<OrderInfo>>() {
            @Override
            public void callBack(Call<BaseResponse<OrderInfo>> call, Response<BaseResponse<OrderInfo>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    OrderInfo orderInfo=response.body().getData();
                    // The total price comes from the server's order, while the item count is
                    // worked out locally. Finishing removes this screen, so back from payment
                    // cannot submit the same cart twice.
                    PayActivity.launch(SubmitOrderActivity.this,orderInfo.getOrderSn(),orderInfo.getTotalPrice()
                    ,getGoodsNum());
                    finish();
                } else if (code == RequestUtil.token_Invalid) {
                    LoginActivity.launch(SubmitOrderActivity.this);
                }
            }
        });
    }

    /**
     * Joins the item ids with commas and removes the trailing one: ids 3 and 7 give "3,7", and an
     * empty list gives "".
     */
    private String getIds() {
        StringBuilder stringBuffer = new StringBuilder();
        for (ShoppingCarInfo shoppingCarInfo : shoppingCarInfos) {
            stringBuffer.append(shoppingCarInfo.getId());
            stringBuffer.append(",");
        }
        int index = stringBuffer.lastIndexOf(",");
        if (index >= 0) {
            stringBuffer.deleteCharAt(index);
        }
        return stringBuffer.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == AddsManageActivity.REQUEST_CODE) {
                // Cancelling stops a late default-address response from overwriting the address
                // the user just chose.
                call.cancel();
                addressInfo = data.getParcelableExtra("data");
                setAddress();
            }
        }

    }

    /**
     * Replaces the fill-address prompt with the consignee, the masked phone number and the joined
     * area and street address.
     */
    private void setAddress() {
        tvName.setText(addressInfo.getConsignee());
        tvPhoneNum.setText(StringUtil.settingPhone(addressInfo.getMobile()));
        tvAdds.setText(addressInfo.getName() + addressInfo.getAddress());
        tvFillAddress.setVisibility(View.GONE);
        llAddressSelected.setVisibility(View.VISIBLE);
    }
}
