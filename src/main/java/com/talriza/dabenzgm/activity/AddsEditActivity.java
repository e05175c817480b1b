/*
 * Edits or deletes one existing shipping address that the caller passes in. The address arrives as
 * a parcelable extra and pre-fills the form. A prefecture picked in SelectPrefectureActivity
 * replaces the stored district id. Confirm validates the form and sends an edit request with the
 * saved token. Delete asks for confirmation before sending its request. On success either action
 * sets RESULT_OK and finishes so the caller can reload, while an invalid-token code opens login
 * instead.
 */
package com.talriza.dabenzgm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.AddressInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.SpUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改收货地址
 */

public class AddsEditActivity extends BaseActivity {

    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_prefecture)
    EditText etPrefecture;
    @BindView(R.id.et_detailed_address)
    EditText etDetailedAddress;

    private AddressInfo addressInfo;
    /**
     * District id chosen in the prefecture screen. The value 0 means nothing has been picked yet,
     * and the address's stored district is sent instead.
     */
    private int district;

    /**
     * Callers match this code in onActivityResult to learn that the address was changed or
     * deleted.
     */
    public static final int REQUEST_CODE = 1;
    private static final String addressInfoTag = "addressInfo";

    public static void launchForResult(Activity activity, AddressInfo addressInfo) {
        Intent intent = new Intent(activity, AddsEditActivity.class);
        intent.putExtra(addressInfoTag, addressInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_adds_edit);
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        // May be null if the launcher put no address in the intent. The fields then stay empty,
        // confirm shows a failure toast, and delete sends nothing.
        addressInfo = getIntent().getParcelableExtra(addressInfoTag);
        if (addressInfo != null) {
            etUserName.setText(addressInfo.getConsignee());
            etPhoneNum.setText(addressInfo.getMobile());
            etPrefecture.setText(addressInfo.getName());
            etDetailedAddress.setText(addressInfo.getAddress());
        }
    }

    @OnClick({R.id.iv_back, R.id.et_prefecture, R.id.tv_confirm, R.id.btn_del_adds})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.et_prefecture:
                // Its result comes back through onActivityResult, which fills in district and the
                // prefecture text.
                SelectPrefectureActivity.launchForResult(this);
                break;
            case R.id.tv_confirm:
                editAddress();
                break;
            case R.id.btn_del_adds:
                showDelDialog();
                break;
        }
    }

    /**
     * The checks run in order, and only the first failing one shows its toast. No request is sent
     * until all three pass.
     */
    private void editAddress() {
        if (addressInfo != null) {
            String consignee = etUserName.getText().toString();
            String mobile = etPhoneNum.getText().toString();
            String address = etDetailedAddress.getText().toString();

            if (TextUtils.isEmpty(consignee)) {
                showShortToast("收货人不能为空");
            } else if (!RegexUtils.isMobileSimple(mobile)) {
                showShortToast("手机号格式不正确");
            } else if (TextUtils.isEmpty(address)) {
                showShortToast("请填写详细地址");
            } else {
                showProgressDialog("正在修改地址...");
                // The district argument falls back to the stored value. For example, district 0
                // with a stored district of 12 sends 12, while a picked district of 35 sends 35.
                Call<BaseResponse> call = RequestUtil.getRetrofitService().editAddress(SpUtil.geToken(this), addressInfo.getId(), consignee,
                        mobile, address, district == 0 ? addressInfo.getDistrict() : district);
                call.enqueue(new AbsCallBack<BaseResponse>() {
                    @Override
                    public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                        // The dialog is dismissed before branching so it closes for every code,
                        // including failures that show nothing else here.
                        dismissProgressDialog();
                        if (code == RequestUtil.SUCCESS) {
                            ToastUtils.showLong("地址修改成功！");
                            setResult(RESULT_OK);
                            finish();
                        } else if (code == RequestUtil.token_Invalid) {
                            // Login is opened for result, and this screen stays open underneath
                            // with its form intact.
                            LoginActivity.launchForResult(AddsEditActivity.this);
                        }
                    }
                });
            }
        } else {
            showShortToast("修改失败，未获取到地址信息");
        }
    }

    /**
     * The negative button's listener is empty, so cancelling only closes the dialog.
     */
    private void showDelDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("删除地址")
                .setMessage("确定要删除地址吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delAddds();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Reached only through the dialog's positive button. The same success and invalid-token
     * handling as editAddress applies.
     */
    private void delAddds() {
        if (addressInfo != null) {
            showProgressDialog("正在删除地址...");
            Call<BaseResponse> call = RequestUtil.getRetrofitService().delAddress(SpUtil.geToken(this), addressInfo.getId());
            call.enqueue(new AbsCallBack<BaseResponse>() {
                @Override
                public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                    dismissProgressDialog();
                    if (code == RequestUtil.SUCCESS) {
                        ToastUtils.showLong("地址已删除！");
                        setResult(RESULT_OK);
                        finish();
                    } else if (code == RequestUtil.token_Invalid) {
                        LoginActivity.launchForResult(AddsEditActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the selector updates the form. A cancel keeps the previous
        // pick, and a missing "district" extra resets district to 0, which brings back the stored
        // district.
        if (requestCode == SelectPrefectureActivity.PREFECTURE_RERQUEST && resultCode == RESULT_OK) {
            district = data.getIntExtra("district", 0);
            etPrefecture.setText(data.getStringExtra("prefecture"));
        }
    }
}
