/*
 * Confirms an immediate purchase. launch packs the goods details, the optional chosen spec price
 * and the quantity into the Intent; initData unpacks them and initView fills in the picture,
 * prices and totals. At the same time the default delivery address is requested with the saved
 * token, and once it loads or is picked through AddsManageActivity, setAddress swaps the
 * fill-address prompt for the address block. Submitting needs an address; bueNow then creates the
 * order and hands the returned order number and total to PayActivity. A token-invalid code from
 * either request opens LoginActivity.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.AddressInfo;
import com.talriza.dabenzgm.entity.OrderInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.CommodityDetailsResponse;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.StringUtil;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 立即购买
 */

public class BuyNowActivity extends BaseActivity {
    /**
     * Intent extra keys written by launch and read back in initData; both sides must use the same
     * keys.
     */
    public static final String KEY_DETAILS = "detail";
    public static final String KEY_SPECPRICE = "specPrice";
    public static final String KEY_GOODSNUM = "goodsNum";

    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.tv_specif)
    TextView tvSpecif;
    @BindView(R.id.tv_present_price)
    TextView tvPresentPrice;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_fill_address)
    TextView tvFillAddress;
    @BindView(R.id.rl_fill_address)
    RelativeLayout rlFillAddress;
    @BindView(R.id.tv_commodity_num)
    TextView tvCommodityNum;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.tv_adds)
    TextView tvAdds;
    @BindView(R.id.ll_address_selected)
    LinearLayout llAddressSelected;
    @BindView(R.id.tv_total_title)
    TextView tvTotalTitle;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    private AddressInfo addressInfo;
    private CommodityDetailsResponse details;
    /**
     * Null when no spec was passed; then prices come from the goods itself and the order is sent
     * with an empty spec key.
     */
    private CommodityDetailsResponse.SpecPrice mSpecPrice;
    /**
     * Quantity ordered; initData sets it to 1 when the extra is absent.
     */
    private int goodsNum;
    /**
     * Groups thousands and keeps two decimals, so 1234.5 is shown as 1,234.50.
     */
    private DecimalFormat fnum = new DecimalFormat(",##0.00");

    public static void launch(Context context, CommodityDetailsResponse details, CommodityDetailsResponse.SpecPrice specPrice,
                              int goodsNum) {
        Intent intent = new Intent(context, BuyNowActivity.class);
        // details and specPrice go in as Serializable extras, matching the getSerializableExtra
        // casts in initData.
        intent.putExtra(KEY_DETAILS, details);
        intent.putExtra(KEY_SPECPRICE, specPrice);
        intent.putExtra(KEY_GOODSNUM, goodsNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buynow);
        ButterKnife.bind(this);
        // initData must run before initView, which reads details and mSpecPrice. The address
        // request only starts here and fills the address views later, in its callback.
        initData();
        //请求默认收货地址
        getDefaultAdds();
        initView();
    }

    private void initView() {
        GlideApp.with(this).load(details.getImage()).into(ivPic);
        tvDescribe.setText(details.getGoods_name());

        // With a spec selected, the prices come from it; otherwise they come from the goods. In
        // both cases the total is the shop price times goodsNum, so "12.50" times 3 gives 37.5,
        // shown as 37.50. Float.parseFloat throws if the price string is not numeric.
        if (mSpecPrice != null) {
            tvSpecif.setText(String.format(getString(R.string.text_specif), mSpecPrice.getKey_name()));

            //现价
            tvPresentPrice.setText(RelativeSizeSpanUtil.convertPrice(mSpecPrice.getShop_price()));
            //原价有删除线
            tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setText(RelativeSizeSpanUtil.convertPrice(mSpecPrice.getMarket_price()));
            //商品总价、实付款显示
            tvTotalPrice.setText(RelativeSizeSpanUtil.convertPrice("" + fnum.format(Float.parseFloat(mSpecPrice.getShop_price()) * goodsNum)));
        } else {
            //现价
            tvPresentPrice.setText(RelativeSizeSpanUtil.convertPrice(details.getShop_price()));
            //原价有删除线
            tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setText(RelativeSizeSpanUtil.convertPrice(details.getMarket_price()));

            //商品总价、实付款显示
            tvTotalPrice.setText(RelativeSizeSpanUtil.convertPrice("" + fnum.format(Float.parseFloat(details.getShop_price()) * goodsNum)));
        }

        //购买数量
        tvNum.setText("x" + goodsNum);
        //数量件数显示
        tvCommodityNum.setText(String.format(getString(R.string.text_commodity_num), goodsNum));
    }

    /**
     * Kept in a field so onActivityResult can cancel a still-pending default-address request
     * before applying a picked address. Otherwise a late response could overwrite the user's
     * choice.
     */
    Call<BaseResponse<AddressInfo>> call;

    //获取默认收货地址
    private void getDefaultAdds() {
        // The returned data can be null. In that case setAddress is skipped, addressInfo stays
        // null and the fill-address prompt remains visible.
        call = RequestUtil.getRetrofitService().getDefaultAdds(SpUtil.geToken(this));
        call.enqueue(new AbsCallBack<BaseResponse<AddressInfo>>() {
            @Override
            public void callBack(Call<BaseResponse<AddressInfo>> call, Response<BaseResponse<AddressInfo>> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    addressInfo = response.body().getData();
                    if (addressInfo != null) {
                        setAddress();
                    }
                } else if (code == RequestUtil.token_Invalid) {
                    // An invalid token sends the user to log in; this screen stays open.
                    LoginActivity.launch(BuyNowActivity.this);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        details = (CommodityDetailsResponse) intent.getSerializableExtra(KEY_DETAILS);
        mSpecPrice = (CommodityDetailsResponse.SpecPrice) intent.getSerializableExtra(KEY_SPECPRICE);
        // goodsNum falls back to 1 when no quantity extra was passed.
        goodsNum = intent.getIntExtra(KEY_GOODSNUM, 1);
    }

    @OnClick({R.id.iv_back, R.id.rl_fill_address, R.id.tv_submit_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_fill_address://填写地址
                // A picked address is expected back in onActivityResult under
                // AddsManageActivity.REQUEST_CODE.
                AddsManageActivity.launchForResult(this, true);
                break;
            case R.id.tv_submit_order://提交订单
                // Without an address the order cannot be placed, so the user is only prompted and
                // no request is sent.
                if (addressInfo == null) {
                    showShortToast("请填写收货地址");
                    return;
                }
                //立即购买
                bueNow();
                break;
        }
    }

    //购买
    private void bueNow() {
        // The dialog is dismissed at the start of the callback, so it closes whatever code comes
        // back.
        showProgressDialog("正在生成订单...");
        // Stays empty when no spec was chosen, and the server receives an empty spec key.
        String sSpecPrice = "";
        if (mSpecPrice != null) {
            sSpecPrice = mSpecPrice.getKey();
        }
        // Sends the token, goods id, quantity, spec key and address id; addressInfo is non-null
        // here because of the check in onViewClicked.
        Call<BaseResponse<OrderInfo>> call = RequestUtil.getRetrofitService().buyNow(SpUtil.geToken(this), details.getId(), goodsNum, sSpecPrice, addressInfo.getId());
        call.enqueue(new AbsCallBack<BaseResponse<OrderInfo>>() {
            @Override
            public void callBack(Call<BaseResponse<OrderInfo>> call, Response<BaseResponse<OrderInfo>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    //获取订单信息
                    OrderInfo orderInfo = response.body().getData();
                    PayActivity.launch(BuyNowActivity.this, orderInfo.getOrderSn(), orderInfo.getTotalPrice(), goodsNum);
                    // Finishing after PayActivity starts means going back from payment does not
                    // return to this confirmation screen.
                    finish();
                } else if (code == RequestUtil.token_Invalid) {
                    LoginActivity.launch(BuyNowActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Reloads the default address from the server rather than reading it from the
                // result Intent.
                case 1:
                    getDefaultAdds();
                    break;
                case AddsManageActivity.REQUEST_CODE://选择地址
                    // call was assigned by getDefaultAdds in onCreate, so it exists here;
                    // cancelling stops an earlier response from replacing the chosen address.
                    call.cancel();
                    // The picked address arrives as a Parcelable under the key "data".
                    addressInfo = data.getParcelableExtra("data");
                    setAddress();

                    break;
            }
        }
    }

    //填写或设置地址
    private void setAddress() {
        //设置地址
        tvName.setText(addressInfo.getConsignee()); //名字
        tvPhoneNum.setText(StringUtil.settingPhone(addressInfo.getMobile()));//手机号
        // The region is put in front of the address text.
        tvAdds.setText(addressInfo.getName() + addressInfo.getAddress());//地址
        // The prompt and the filled address block are shown one at a time.
        tvFillAddress.setVisibility(View.GONE);
        llAddressSelected.setVisibility(View.VISIBLE);
    }
}
