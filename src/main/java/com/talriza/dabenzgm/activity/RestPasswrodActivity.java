/*
 * Drives the password screen used for both forgetting and changing a password, chosen by the
 * launch type passed in the start intent. The user first taps send-code, which checks the phone
 * number, asks the server for a verification code and on success locks the button behind a
 * 60-second countdown. Commit checks the phone, code and new password in that order and sends them
 * in one request. On success a forgotten-password flow goes back, while a changed-password flow
 * opens the login screen on a fresh task. The countdown timer is the only state shared between
 * these steps and onDestroy.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseData;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.MyCountDownTimer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 重置密码页面
 */
public class RestPasswrodActivity extends BaseActivity {
    /**
     * Launch-type values read from the start intent; they pick both the title and what happens
     * after a successful commit.
     */
    public static final int TYPE_FORGET_PWD = 1;//忘记密码
    public static final int TYPE_RESET_PWD = 2;//修改密码
    private static final String TYPETAG = "launchType";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_send_code)
    Button btn_send_code;
    @BindView(R.id.et_verif_code)
    EditText etVerifCode;
    /**
     * Stays null until a code has been sent successfully, which is why onDestroy checks it before
     * cancelling.
     */
    MyCountDownTimer countDownTimer;
    private int launchType;

    public static void launch(Context context, int launchType) {
        Intent intent = new Intent(context, RestPasswrodActivity.class);
        intent.putExtra(TYPETAG, launchType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_passwrod);
        ButterKnife.bind(this);
        setMyTitle();
    }

    private void setMyTitle() {
        // A missing extra falls back to TYPE_FORGET_PWD; any value other than the two constants
        // leaves the title as the layout set it, and a later successful commit then does nothing.
        launchType = getIntent().getIntExtra(TYPETAG, TYPE_FORGET_PWD);
        switch (launchType) {
            case TYPE_FORGET_PWD:
                tvTitle.setText(getString(R.string.activity_title_forget_passwrod));
                break;
            case TYPE_RESET_PWD:
                tvTitle.setText(getString(R.string.activity_title_rest_passwrod));
                break;
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_send_code, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    /**
     * Validation stops at the first failing check and shows only that toast, so a bad phone number
     * is reported even if the code and password are also empty.
     */
    private void commit() {
        String phone = etAccount.getText().toString();
        String verif = etVerifCode.getText().toString();
        String pwd = etPwd.getText().toString();
        if (!RegexUtils.isMobileSimple(phone)) {
            showShortToast("手机号不正确");
        } else if (TextUtils.isEmpty(verif)) {
            showShortToast("请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            showShortToast("请输入新密码");
        } else {
            showProgressDialog("正在修改密码...");
            // The arguments go in the order phone, new password, verification code, while the form
            // reads them as phone, code, password.
            Call<BaseResponse<BaseData>> call = RequestUtil.getRetrofitService().forget(phone, pwd, verif);
            call.enqueue(new AbsCallBack<BaseResponse<BaseData>>() {
                @Override
                public void callBack(Call<BaseResponse<BaseData>> call, Response<BaseResponse<BaseData>> response, int code) {
                    dismissProgressDialog();
                    // On any other code the progress dialog is dismissed and the form is left as
                    // it was, so the user can retry.
                    if (code == RequestUtil.SUCCESS) {
                        BaseResponse<BaseData> info = response.body();
                        String msg = info.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(msg);
                        }
                        switch (launchType) {
                            case TYPE_FORGET_PWD://忘记密码
                                onBackPressed();
                                break;
                            case TYPE_RESET_PWD://修改密码
                                Intent intent = new Intent(RestPasswrodActivity.this, LoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes every activity of the
                                // task, so pressing back from login cannot return to screens
                                // opened under the old password.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                break;
                        }
                    }
                }
            });
        }
    }

    private void sendCode() {
        String userName = etAccount.getText().toString();
        if (!RegexUtils.isMobileSimple(userName)) {
            showShortToast("手机号不正确");
        } else {
            showProgressDialog("正在获取验证码...");
            Call<BaseResponse<BaseData>> call = RequestUtil.getRetrofitService().getVerifCode(userName);
            call.enqueue(new AbsCallBack<BaseResponse<BaseData>>() {
                @Override
                public void callBack(Call<BaseResponse<BaseData>> call, Response<BaseResponse<BaseData>> response, int code) {
                    dismissProgressDialog();
                    if (code == RequestUtil.SUCCESS) {
                        // The 60 matches the countdown length so the first label agrees with the
                        // first tick.
                        btn_send_code.setText(String.format(getString(R.string.text_send_success), 60));
                        // The button stays disabled until the countdown's onFinish re-enables it,
                        // which blocks repeat requests while a code is valid.
                        btn_send_code.setEnabled(false);
                        countDown();
                    }
                }
            });
        }
    }

    private void countDown() {
        // Both values are in milliseconds: 60 seconds in total with one-second ticks.
        countDownTimer = new MyCountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so a tick at 59400 ms left shows 59.
                btn_send_code.setText(String.format(getString(R.string.text_send_success), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btn_send_code.setText(getString(R.string.text_resend_code));
                btn_send_code.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
