/*
 * Collects a return-or-exchange request for one ordered item and submits it to the server. The
 * item id comes from the start intent, and the two radio buttons only switch the type value that
 * commit sends. Commit checks consignee, phone and problem text in that order and then sends them
 * with the stored token. On success it reports RESULT_OK to the caller and closes; an expired
 * token opens login instead and leaves the form open.
 */
package com.talriza.dabenzgm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.SpUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 退货申请页面
 */

public class ReturnGoodsActivity extends BaseActivity {
    /**
     * Sent as the type field of the apply request; the radio buttons only switch between these two
     * values.
     */
    public static final int TYPE_RETURN = 1;
    public static final int TYPE_EXCHANGE = 2;
    private static final String TAG_ORDERGOODSID = "orderGoodsId";
    /**
     * Request code the caller gets back in onActivityResult together with RESULT_OK after a
     * successful submit.
     */
    public static final int RQUEST_RETURN_GOODS = 0x10;
    @BindView(R.id.et_consignee)
    EditText etConsignee;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_problem)
    EditText tvProblem;
    private int order_goods_id;
    /**
     * Defaults to a return, so submitting without tapping either radio button sends TYPE_RETURN.
     */
    private int type = TYPE_RETURN;

    public static void launchForResult(Activity context, int orderGoodsId) {
        Intent intent = new Intent(context, ReturnGoodsActivity.class);
        intent.putExtra(TAG_ORDERGOODSID, orderGoodsId);
        context.startActivityForResult(intent, RQUEST_RETURN_GOODS);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods);
        ButterKnife.bind(this);
        // A missing extra leaves the id at 0, and that 0 is sent to the server as is.
        order_goods_id = getIntent().getIntExtra(TAG_ORDERGOODSID, 0);
    }

    @OnClick({R.id.iv_back, R.id.rbt_return_goods, R.id.rbt_exchange_goods, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rbt_return_goods:
                type = TYPE_RETURN;
                break;
            case R.id.rbt_exchange_goods:
                type = TYPE_EXCHANGE;
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String problem = tvProblem.getText().toString();
        String name = etConsignee.getText().toString();
        String phnoeNum = etPhone.getText().toString();
        // Only emptiness is checked; the phone field is not checked for format here, unlike on the
        // password screen.
        if (TextUtils.isEmpty(name)) {
            showShortToast("请填写收货人");
        } else if (TextUtils.isEmpty(phnoeNum)) {
            showShortToast("请填写手机号");
        } else if (TextUtils.isEmpty(problem)) {
            showShortToast("请描述您都问题");
        } else {
            showProgressDialog("正在提交...");
            Call<BaseResponse> call = RequestUtil.getRetrofitService()
                    .apply(SpUtil.geToken(this), order_goods_id, type, problem, name, phnoeNum);
            call.enqueue(new AbsCallBack<BaseResponse>() {
                @Override
                public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                    dismissProgressDialog();
                    if (code == RequestUtil.SUCCESS) {
                        ToastUtils.showShort(response.body().getMsg());
                        // Setting the result before finish lets the caller that used
                        // launchForResult refresh its order.
                        setResult(RESULT_OK);
                        finish();
                    } else if (code == RequestUtil.token_Invalid) {
                        // The entered text stays in the fields, so after logging in the user can
                        // submit again.
                        LoginActivity.launchForResult(ReturnGoodsActivity.this);
                    }
                }
            });
        }
    }


}
