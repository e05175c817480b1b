/*
 * Pays an existing order through Alipay or WeChat. launch passes the order number, total price and
 * item count as extras, and initView formats them for display. The radio rows set payType, and
 * pay-now sends payType and the order number to the server, whose "orderinfo" is an Alipay order
 * string or a WeChat parameter map. Alipay's payV2 runs on a worker thread and its result goes
 * back to mHandler on the main thread. WeChat payment is handed to the WeChat SDK, and its
 * completion arrives as a local broadcast caught by WeichatPayReceiver, which is registered in
 * onCreate and unregistered in onDestroy. Either success path opens PayCompleteActivity and
 * finishes this page.
 */
package com.talriza.dabenzgm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.PayResult;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.talriza.dabenzgm.utils.SpUtil;

import java.text.DecimalFormat;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity {
    /**
     * Extra keys shared by launch and initView; both sides must use the same strings.
     */
    private static final String TAG_ORDER_SN = "orderSn";
    private static final String TAG_TOTAL_RPICE = "total_price";
    private static final String TAG_GOOD_NUM = "goodsNum";
    /**
     * Message.what value that marks Alipay results sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;
    @BindView(R.id.tv_order_describe)
    TextView tvOrderDescribe;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.rbt_alipay)
    RadioButton rbtAliPay;
    @BindView(R.id.rbt_wechat_pay)
    RadioButton rbtWechatPay;
    /**
     * Groups thousands and always shows two decimals, e.g. 1234.5 gives "1,234.50" and 0.5 gives
     * "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat(",##0.00");
    private String fTotalPrice;
    private String sOrderSn;
    /**
     * Starts as "alipay", so paying without touching the radios uses Alipay. The same string goes
     * to the server and picks the branch in doPay.
     */
    private String payType = "alipay";
    private int goodsNum;

    WeichatPayReceiver receiver;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity. That
     * lets handleMessage update the UI and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the map returned by payV2 on the worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" opens the completion page. Any other status shows the SDK
                    // memo and keeps this page open for another try.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayCompleteActivity.launch(PayActivity.this, sOrderSn);
                        finish();
                    } else {
                        showLongToast(payResult.getMemo());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void launch(Context context, String orderSn, float totalPrice, int num) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(TAG_ORDER_SN, orderSn);
        intent.putExtra(TAG_TOTAL_RPICE, totalPrice);
        intent.putExtra(TAG_GOOD_NUM, num);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        initView();
        RegisterReceiver();
    }


    /* 注册接收器，监听微信支付状态*/
    private void RegisterReceiver(){
        // Action names must match exactly between this filter and the broadcast sender, or the
        // receiver never fires.
        receiver = new WeichatPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talriza.wechatpay");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so a late broadcast can't reach a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void initView() {
        sOrderSn = getIntent().getStringExtra(TAG_ORDER_SN);
        // A missing price extra defaults to 0.00f and is shown as "0.00".
        fTotalPrice = fnum.format(getIntent().getFloatExtra(TAG_TOTAL_RPICE, 0.00f));
        goodsNum = getIntent().getIntExtra(TAG_GOOD_NUM, 0);
        tvOrderCode.setText(String.format(getString(R.string.text_order_code), sOrderSn));
        tvOrderDescribe.setText("大奔中国梦优选");
        tvNum.setText(String.format(getString(R.string.text_num), goodsNum));
        tvTotalPrice.setText(RelativeSizeSpanUtil.convertPrice(fTotalPrice));
    }

    /**
     * The row and its radio button share one handler. Each case sets both buttons itself so
     * exactly one stays checked.
     */
    @OnClick({R.id.iv_back, R.id.rbt_alipay, R.id.rl_alipay, R.id.rbt_wechat_pay, R.id.rl_wechat_pay,R.id.tv_pay_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_alipay:
            case R.id.rbt_alipay:
                rbtWechatPay.setChecked(false);
                rbtAliPay.setChecked(true);
                payType = "alipay";
                break;
            case R.id.rl_wechat_pay:
            case R.id.rbt_wechat_pay:
                rbtAliPay.setChecked(false);
                rbtWechatPay.setChecked(true);
                payType = "wxpay";
                break;
            case R.id.tv_pay_now:
                doPay();
                break;
            default:
                break;
        }
    }

    private void doPay() {
        showProgressDialog("正在提交请求...");
        // Sends the chosen pay type with the order number; the server's reply holds the payment
        // parameters for that channel.
        Call<BaseResponse<Map<String, Object>>> call = RequestUtil.getRetrofitService().payOrder(SpUtil.geToken(this), payType, sOrderSn);
        call.enqueue(new AbsCallBack<BaseResponse<Map<String, Object>>>() {
            @Override
            public void callBack(Call<BaseResponse<Map<String, Object>>> call, Response<BaseResponse<Map<String, Object>>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    // payType is read when the response arrives, not when the request was sent.
                    switch (payType) {
                        case "alipay":
                            // For Alipay, orderinfo is an order string passed as is to payV2.
                            String orderinfo = response.body().getData().get("orderinfo").toString();
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    // payV2 blocks until the Alipay flow ends, which is why it
                                    // runs on its own thread.
                                    Map<String, String> result = alipay.payV2(orderinfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // Hands the result back to the main thread through mHandler.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            break;
                        case "wxpay":
                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(PayActivity.this, null); //初始化微信api
                            // For WeChat, orderinfo is a map. It is wrapped in a fastjson
                            // JSONObject so fields can be read by key with typed getters.
                            JSONObject data =  new JSONObject((Map<String, Object>) response.body().getData().get("orderinfo"));
                            // The app id comes from the server reply and is registered before the
                            // installed and supported check.
                            iwxapi.registerApp(data.getString("appid")); // 注册appid
                            if (iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() > 0) {
                                PayReq request = new PayReq();
                                request.appId = data.getString("appid");
                                request.partnerId = data.getString("partnerid");
                                request.prepayId= data.getString("prepayid");
                                request.packageValue = data.getString("package");
                                request.nonceStr= data.getString("noncestr");
                                // PayReq needs a string, so the timestamp is read as a BigDecimal
                                // and printed back as text.
                                request.timeStamp= data.getBigDecimal("timestamp").toString();
                                request.sign= data.getString("sign");
                                // The outcome is not returned here; it arrives later as the
                                // "com.talriza.wechatpay" broadcast.
                                iwxapi.sendReq(request);
                            }else{
                                // Reached when WeChat is not installed or reports no supported API
                                // level.
                                showShortToast("请求失败，请检查是否安装了微信应用");
                            }
                            break;
                    }
                } else {
                    // A bad token opens login. Any other failure shows the server's message from
                    // the response body.
                    if (code == RequestUtil.token_Invalid) {
                        LoginActivity.launchForResult(PayActivity.this);
                    } else
                        showLongToast(response.body().getMsg());
                }
            }
        });

    }

    /**
     * Does not read the intent. Getting the broadcast alone is taken as payment completion.
     */
    public class WeichatPayReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接受到微信支付广播后跳转支付完成页面
            PayCompleteActivity.launch(PayActivity.this,sOrderSn);
            // Finishing removes the pay page so it is not left beneath the completion page.
            finish();
        }
    }
}
