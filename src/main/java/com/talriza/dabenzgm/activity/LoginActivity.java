/*
 * Sign-in screen that other screens open through the launch helpers. It pre-fills the phone number
 * saved by SpUtil, checks that both fields are filled, and sends the account, the password and the
 * device type to the login endpoint. A successful reply stores the returned user and token through
 * SpUtil and finishes with RESULT_OK, which callers that started it for a result can check. The
 * forget and register links hand off to their own screens.
 */
package com.talriza.dabenzgm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.UserInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.LoginData;
import com.talriza.dabenzgm.utils.SpUtil;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

  /**
   * Request code used by both launchForResult variants; a caller's onActivityResult should match
   * it before reading the result.
   */
  public static final int REQUEST_LOGIN = 0x01;
  @BindView(R.id.et_account)
  EditText etAccount;
  @BindView(R.id.et_pwd)
  EditText etPwd;

  public static void launch(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    context.startActivity(intent);
  }

  /**
   * The result goes to this fragment's own onActivityResult, delivered through its host activity.
   */
  public static void launchForResult(Fragment fragment) {
    Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
    fragment.startActivityForResult(intent, REQUEST_LOGIN);
  }

  public static void launchForResult(Activity context) {
    Intent intent = new Intent(context, LoginActivity.class);
    context.startActivityForResult(intent, REQUEST_LOGIN);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    // Only the account is pre-filled with the last saved mobile; the password field is left empty.
    UserInfo userInfo = SpUtil.getUser(this);
    String phone = userInfo.getMobile();
    if (!TextUtils.isEmpty(phone)) {
      etAccount.setText(phone);
    }
  }

  @OnClick({R.id.btn_login, R.id.tv_forget, R.id.tv_register})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_login:
        login();
        break;
      case R.id.tv_forget:
        RestPasswrodActivity.launch(this, RestPasswrodActivity.TYPE_FORGET_PWD);
        break;
      case R.id.tv_register:
        RegisterActivity.launch(this);
        break;
    }
  }

  /**
   * The account is checked before the password, so with both empty only the account toast appears;
   * no request is sent until both are non-empty.
   */
  private void login() {
    String account = etAccount.getText().toString();
    String pwd = etPwd.getText().toString();
    if (TextUtils.isEmpty(account)) {
      showShortToast("请输入手机号！");
    } else if (TextUtils.isEmpty(pwd)) {
      showShortToast("请输入您的密码！");
    } else {
      showProgressDialog("正在登录...");
      String deviceType = "android";
      Call<BaseResponse<LoginData>> call =
          RequestUtil.getRetrofitService().login(account, pwd, deviceType);
      call.enqueue(new AbsCallBack<BaseResponse<LoginData>>() {
        @Override public void callBack(Call<BaseResponse<LoginData>> call,
            Response<BaseResponse<LoginData>> response, int code) {
          // The dialog is closed on every outcome, not only on success.
          dismissProgressDialog();
          if (code == RequestUtil.SUCCESS) {
            // The stored user and token are what other screens read later, for example
            // MemberListActivity through SpUtil.geToken. RESULT_OK is set only here, so backing
            // out leaves the default cancelled result.
            LoginData info = response.body().getData();
            SpUtil.putUser(LoginActivity.this,info.getUser());
            SpUtil.putToken(LoginActivity.this,info.getToken());
            setResult(Activity.RESULT_OK);
            finish();
          }
        }
      });
    }
  }
}
