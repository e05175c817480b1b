/*
 * Loads the user's point balance from the server with the stored token, shows it, and pre-fills
 * the amount field with the whole balance. The user picks one of three payout channels with radio
 * buttons, which keeps a numeric type and a display name in step. The cash-in button checks the
 * balance, the amount and the account in turn, shows a confirmation dialog, and only the dialog's
 * positive button sends the request. An invalid-token reply opens the login screen for a result,
 * and a successful login reloads the balance.
 */
package com.talriza.dabenzgm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.SpUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PointsCashInActivity extends BaseActivity {
    /**
     * Key in the balance response's data map that holds the point balance.
     */
    private static final String SCORE_KEY = "score";
    private static final String ALI_PAY_NAME = "支付宝";
    private static final String UNION_PAY_NAME = "银联";
    private static final String WECHAT_PAY_NAME = "微信";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_point_balance)
    TextView tvPointBalance;
    @BindView(R.id.et_cash_in_num)
    EditText etCashInNum;
    @BindView(R.id.rbt_alipay)
    RadioButton rbtAlipay;
    @BindView(R.id.rbt_weicha)
    RadioButton rbtWeicha;
    @BindView(R.id.rbt_unionpay)
    RadioButton rbtUnionpay;
    @BindView(R.id.rg_cash_in_mode)
    RadioGroup rgCashInMode;
    @BindView(R.id.tv_account_type)
    TextView tvAccountType;
    @BindView(R.id.et_cash_in_account)
    EditText etCashInAccount;

    /**
     * Stays 0 until the first successful balance response, so cashIn refuses to proceed before the
     * data has loaded.
     */
    private int scoreCount;//积分余额
    /**
     * Type and name must always change together; both defaults match the first radio choice, and
     * onCheckedChange updates them as a pair.
     */
    private int cashInType = 1;//提现类型 1:支付宝 2:银联 3:微信
    private String cashIntypeName = ALI_PAY_NAME;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PointsCashInActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_cash_in);
        ButterKnife.bind(this);
        // The views are filled only when the response arrives, not here.
        requestData();
    }


    private void requestData() {
        showProgressDialog("正在加载数据...");
        Call<BaseResponse<Map<String, Integer>>> call = RequestUtil.getRetrofitService().scoreCount(SpUtil.geToken(this));
        call.enqueue(new AbsCallBack<BaseResponse<Map<String, Integer>>>() {
            @Override
            public void callBack(Call<BaseResponse<Map<String, Integer>>> call, Response<BaseResponse<Map<String, Integer>>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    // The map value is unboxed straight into the int field.
                    scoreCount = response.body().getData().get(SCORE_KEY);
                    // The views are filled only after a successful response, so the amount field
                    // never shows a stale default.
                    initView();
                } else if (code == RequestUtil.token_Invalid) {
                    // Opened for a result so that onActivityResult can repeat this request after
                    // login.
                    LoginActivity.launchForResult(PointsCashInActivity.this);
                }
            }
        });
    }

    private void initView() {
        tvPointBalance.setText(scoreCount + "");
        // Defaults the amount to the full balance; for example, a balance of 500 puts 500 in the
        // field.
        etCashInNum.setText(scoreCount + "");
        etCashInNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the typed amount at the balance. For example, with a balance of 500, typing
                // 800 resets the field to 500. That reset fires this watcher again, but 500 is not
                // above the balance, so it stops there. An empty field is left alone. The amount
                // is read as a double, so any number of digits parses.
                if (s.length() > 0) {
                    double point = Double.parseDouble(s.toString());
                    if (point > scoreCount) {
                        etCashInNum.setText(scoreCount + "");
                    }
                }
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.btn_cash_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_cash_in:
                cashIn();
                break;
        }
    }

    /**
     * Switching buttons fires this for the button losing its check too; the isChecked test ignores
     * that event, so only the newly chosen channel is applied.
     */
    @OnCheckedChanged({R.id.rbt_alipay, R.id.rbt_unionpay, R.id.rbt_weicha})
    public void onCheckedChange(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            switch (button.getId()) {
                case R.id.rbt_alipay:
                    cashInType = 1;
                    cashIntypeName = ALI_PAY_NAME;
                    // The label above the account field changes so the prompt matches the chosen
                    // channel.
                    tvAccountType.setText(getString(R.string.text_alipay_account));
                    break;
                case R.id.rbt_unionpay:
                    cashInType = 2;
                    cashIntypeName = UNION_PAY_NAME;
                    tvAccountType.setText(getString(R.string.text_unionpay_account));
                    break;
                case R.id.rbt_weicha:
                    cashInType = 3;
                    cashIntypeName = WECHAT_PAY_NAME;
                    tvAccountType.setText(getString(R.string.text_wechat_account));
                    break;
            }
        }
    }

    /**
     * The checks run in a fixed order: a balance above zero, then a non-empty positive amount,
     * then a non-empty account, and only then the dialog. With a balance of 0, the first toast
     * shows whatever was typed.
     */
    private void cashIn() {
        if (scoreCount <= 0) {
            showShortToast("积分不足，无法提现");
        } else {
            // The length test runs first and short-circuits, so an empty field is never passed to
            // parseInt.
            if (etCashInNum.getText().length() > 0 && Integer.parseInt(etCashInNum.getText().toString()) > 0) {
                if (etCashInAccount.getText().length() <= 0) {
                    showShortToast("请输入您的" + cashIntypeName + "账号");
                } else {
                    showCashInDialog();
                }
            } else {
                showShortToast("请输入提现数额");
            }
        }
    }

    /**
     * The three dialog lines show the channel name, the account as typed, and the amount parsed as
     * an int.
     */
    private void showCashInDialog() {
        String message1 = "提现方式：" + cashIntypeName;
        String message2 = "收款账号：" + etCashInAccount.getText().toString();
        String message3 = "提现数量：" + Integer.parseInt(etCashInNum.getText().toString());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提现确认！")
                .setMessage(message1 + "\n" + message2 + "\n" + message3)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button submits; the negative button just closes the dialog.
                        doCashIn();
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

    private void doCashIn() {
        showProgressDialog("正在提交请求...");
        // The amount and account are read again at submit time, together with the channel type
        // chosen last; the fourth argument is always an empty string.
        Call<BaseResponse> call = RequestUtil.getRetrofitService().pointCashIn(SpUtil.geToken(this), Integer.parseInt(etCashInNum.getText().toString()),
                etCashInAccount.getText().toString(), "", cashInType);
        call.enqueue(new AbsCallBack<BaseResponse>() {
            @Override
            public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    // On success the server's message is shown as a toast.
                    showShortToast(response.body().getMsg());
                } else if (code == RequestUtil.token_Invalid) {
                    LoginActivity.launchForResult(PointsCashInActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the login screen returns RESULT_OK; any other result leaves the screen
        // as it is.
        if (requestCode == LoginActivity.REQUEST_LOGIN && resultCode == RESULT_OK) {
            requestData();
        }
    }
}
