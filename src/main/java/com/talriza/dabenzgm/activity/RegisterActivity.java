/*
 * Registration screen that sends a verification code to a phone number and then submits a new
 * account. Sending a code first checks the number with a simple mobile-number test, and on success
 * disables the send button and runs a 60-second countdown on its label. Registering requires the
 * agreement checkbox, then posts account, password, invite code and verification code, and closes
 * the screen when the server reports success. The countdown timer is held in a field so that
 * onDestroy can cancel it.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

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

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_verif_code)
    EditText etVerifCode;
    @BindView(R.id.btn_send_code)
    Button btn_send_code;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.cb_accept)
    CheckBox cbAccept;

    /**
     * Created only after a code is sent successfully; it stays null until then.
     */
    MyCountDownTimer countDownTimer;

    public static void launch(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.iv_back, R.id.btn_send_code, R.id.btn_register, R.id.tv_login_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
            case R.id.btn_register:
                // The agreement checkbox is checked before any network call is made.
                if (cbAccept.isChecked()) {
                    Register();
                } else {
                    showShortToast("请先同意用户协议");
                }
                break;
            case R.id.tv_login_now:
                onBackPressed();
                break;
        }
    }

    /**
     * 注册账号
     */
    private void Register() {
        // The fields are sent as typed, with no local validation at this step.
        String userName = etAccount.getText().toString();
        String code = etVerifCode.getText().toString();
        String pwd = etPwd.getText().toString();
        String invite = etInviteCode.getText().toString();

        showProgressDialog("正在注册...");
        // The service takes the values in the order user, password, invite, code, which differs
        // from the order in which the fields are read above.
        Call<BaseResponse<BaseData>> call = RequestUtil.getRetrofitService().register(userName, pwd, invite, code);
        call.enqueue(new AbsCallBack<BaseResponse<BaseData>>() {
            @Override
            public void callBack(Call<BaseResponse<BaseData>> call, Response<BaseResponse<BaseData>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    BaseResponse<BaseData> info = response.body();
                    String msg = info.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    }
                    // The screen closes only on success; any other result leaves the form filled
                    // in for another try.
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String userName = etAccount.getText().toString();
        // An invalid number sends no request and just shows a toast.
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
                        // The label shows 60 seconds at once, before the timer's first tick.
                        btn_send_code.setText(String.format(getString(R.string.text_send_success), 60));
                        // The button stays disabled until onFinish, so a second code cannot be
                        // requested during the countdown.
                        btn_send_code.setEnabled(false);

                        countDown();
                    }
                }
            });
        }
    }


    private void countDown() {
        // Runs for 60000 ms in total and ticks every 1000 ms.
        countDownTimer = new MyCountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds; for
                // example, 59400 ms shows 59.
                btn_send_code.setText(String.format(getString(R.string.text_send_success), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label switches to the resend text and the button
                // can be used again.
                btn_send_code.setText(getString(R.string.text_resend_code));
                btn_send_code.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen where no code was sent, because the timer is never
        // created in that case.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
