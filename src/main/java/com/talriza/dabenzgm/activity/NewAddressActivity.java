/*
 * Collects a new shipping address and submits it to the server with the user's token. The region
 * is not typed. Tapping its field opens SelectPrefectureActivity, and that screen's result
 * supplies a numeric district id and the text shown in the field. Confirm checks the fields in
 * order and, if all pass, posts them. On success it sets RESULT_OK and finishes, so a caller that
 * used launchForResult can tell an address was added.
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

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.SpUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新建地址页面
 */
public class NewAddressActivity extends BaseActivity {
    /**
     * Request code used by launchForResult; callers match it in their onActivityResult.
     */
    public static final int REQUEST_NEW_ADDS = 3;

    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_prefecture)
    EditText etPrefecture;
    @BindView(R.id.et_detailed_address)
    EditText etDetailedAddress;

    /**
     * Region id from the picker. It is 0 until a region is chosen, and validation rejects 0.
     */
    private int district;

    public static void launchForResult(Activity context) {
        Intent intent = new Intent(context, NewAddressActivity.class);
        context.startActivityForResult(intent, REQUEST_NEW_ADDS);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.et_prefecture, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                newAddress();
                break;
            // The region EditText acts as a button that opens the picker.
            case R.id.et_prefecture:
                SelectPrefectureActivity.launchForResult(this);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    // 新建地址
    private void newAddress() {
        String consignee = etUserName.getText().toString();
        String mobile = etPhoneNum.getText().toString();
        String address = etDetailedAddress.getText().toString();
        // Checks run in order and only the first failure is shown. With an empty name and a bad
        // phone number, only the consignee message appears.
        if (TextUtils.isEmpty(consignee)) {
            showShortToast("请填写收货人");
        } else if (!RegexUtils.isMobileSimple(mobile)) {
            showShortToast("请正确填写手机号");
        } else if (district == 0) {
            showShortToast("请选择地区");
        } else if (TextUtils.isEmpty(address)) {
            showShortToast("请填写详细地址");
        } else {
            showProgressDialog("正在新增地址...");
            Call<BaseResponse> call = RequestUtil.getRetrofitService().newAddress(SpUtil.geToken(this), consignee, mobile, address, district);
            call.enqueue(new AbsCallBack<BaseResponse>() {
                @Override
                public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                    dismissProgressDialog();
                    if (code == RequestUtil.SUCCESS) {
                        ToastUtils.showLong("添加收货地址成功！");
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Other failure codes only close the dialog here; the page stays open with
                        // the input kept.
                        if (code == RequestUtil.token_Invalid) {
                            LoginActivity.launch(NewAddressActivity.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择地区页返回
        if (requestCode == SelectPrefectureActivity.PREFECTURE_RERQUEST) {
            // Only a confirmed pick updates the region. A cancelled picker keeps the earlier
            // district and text.
            if (resultCode == RESULT_OK) {
                district = data.getIntExtra("district", 0);
                etPrefecture.setText(data.getStringExtra("prefecture"));
            }
        }
    }
}
