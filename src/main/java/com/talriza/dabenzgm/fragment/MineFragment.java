/*
 * Shows the signed-in user's profile summary (avatar, nickname, level, balance, score) and sends
 * taps on its menu entries to other screens. When the activity is created it paints the user
 * cached in SpUtil at once, then asks the server for fresh data with the stored token. A
 * successful reply replaces the field, repaints and writes the user back to SpUtil, so the reread
 * in onResume shows it too. A missing token or a token_Invalid reply opens login for result. The
 * status bar colour follows whether the fragment is hidden or shown.
 */
package com.talriza.dabenzgm.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.activity.AddsManageActivity;
import com.talriza.dabenzgm.activity.AfterSaleActivity;
import com.talriza.dabenzgm.activity.BaseActivity;
import com.talriza.dabenzgm.activity.LoginActivity;
import com.talriza.dabenzgm.activity.MyMessageActivity;
import com.talriza.dabenzgm.activity.MyOrderActivity;
import com.talriza.dabenzgm.activity.MyTeamActivity;
import com.talriza.dabenzgm.activity.PersonalInfoActivity;
import com.talriza.dabenzgm.activity.PointsCashInActivity;
import com.talriza.dabenzgm.activity.PointsDetailedActivity;
import com.talriza.dabenzgm.activity.RestPasswrodActivity;
import com.talriza.dabenzgm.activity.WebViewActivity;
import com.talriza.dabenzgm.entity.UserInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.SpUtil;

import retrofit2.Call;
import retrofit2.Response;

public class MineFragment extends BaseFragment {


    @BindView(R.id.iv_user_head)
    ImageView ivUserHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserNama;
    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_points)
    TextView tvPoint;

    /**
     * Latest user the screen knows of, from SpUtil or the server; it may be null, which fillData
     * treats as nothing to show.
     */
    private UserInfo userInfo;
    /**
     * Host activity cast once in onActivityCreated; it is null before then and is used for SpUtil
     * and the progress dialog.
     */
    private BaseActivity activity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing false paints the status bar red, because the fragment is visible when it is
        // first created.
        setStatuBarColor(false);
        activity= (BaseActivity) getActivity();
        // The cached user is painted before the request so the screen is not blank while the call
        // runs.
        userInfo= SpUtil.getUser(activity);
        fillData();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the cache on every resume picks up whatever is stored in SpUtil at that time,
        // including what requestData saved.
        userInfo= SpUtil.getUser(activity);
        fillData();
    }

    /**
     * Recolours the host activity's window, not just this fragment. The API 21 check is needed
     * because Window.setStatusBarColor exists only from Lollipop.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the colour to take effect. hidden true
     * gives colorPrimaryDark and false gives mine_red.
     */
    private void setStatuBarColor(boolean hidden) {
        if(Build.VERSION.SDK_INT>=21){
            Window window= getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(hidden) {
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            }else {
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.mine_red));
            }
        }
    }

    private void fillData() {
        // With no user, the views keep whatever the layout gave them. Without a view the screen
        // was left before the reply, so there is nothing to fill.
        if(userInfo!=null&&getView()!=null) {
            // Glide applies centerCrop and then circleCropTransform, so the avatar fills the view
            // and is clipped to a circle.
            GlideApp.with(getActivity()).load(userInfo.getAvatar())
                    .centerCrop()
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivUserHead);
            tvUserNama.setText(userInfo.getUser_nickname());
            tvVipLevel.setText(userInfo.getLevel());
            tvBalance.setText(userInfo.getBalance());
            // Appending "" turns the score into a String, so a numeric score is shown as text
            // instead of going to setText(int), which expects a resource id.
            tvPoint.setText(userInfo.getScore()+"");
        }
    }

    /**
     * With a null or empty token it shows a toast and opens login for result, and no request is
     * made. Otherwise it shows a progress dialog and enqueues userInfo. The callback dismisses the
     * dialog first, whatever the result code.
     */
    private void requestData() {
        String token= SpUtil.geToken(getActivity());
        if(TextUtils.isEmpty(token)){
            ToastUtils.showLong("请先登录");
            LoginActivity.launchForResult(MineFragment.this);
            return;
        }
        activity.showProgressDialog("正在加载数据...");
        Call<BaseResponse<UserInfo>> call= RequestUtil.getRetrofitService().userInfo(token);
        call.enqueue(new AbsCallBack<BaseResponse<UserInfo>>() {
            @Override
            public void callBack(Call<BaseResponse<UserInfo>> call, Response<BaseResponse<UserInfo>> response, int code) {
                activity.dismissProgressDialog();
                // Only SUCCESS with non-null data replaces the user. Any other code leaves the
                // cached user on screen.
                if(code==RequestUtil.SUCCESS){
                    UserInfo info=response.body().getData();
                    if(info!=null){
                        userInfo=info;
                        fillData();
                        // Saved after painting so the next onResume reads the fresh user back from
                        // SpUtil.
                        SpUtil.putUser(activity,userInfo);
                    }
                }else if(code==RequestUtil.token_Invalid){
                    LoginActivity.launchForResult(MineFragment.this);
                }
            }
        });
    }

    /**
     * Each bound id opens one screen. The order entries share MyOrderActivity, and the TYPE
     * constant picks which orders it shows. The web entries pass a title, empty for
     * recommend-friend and customer service, and a URL from RetrofitService; recommend-friend also
     * passes true as a fourth argument.
     */
    @OnClick({R.id.iv_msg, R.id.iv_user_details, R.id.ll_see_all_order, R.id.rbtn_pending_pay,
            R.id.rbtn_pending_deliver, R.id.rbtn_pending_receipt, R.id.rbtn_after_sales,
            R.id.rl_my_team, R.id.rl_modify_pwd, R.id.rl_recommend_friend,
            R.id.rl_points_detailed, R.id.rl_points_cash_in, R.id.rl_adds_manage,
            R.id.rl_help_center, R.id.rbtn_customer_service, R.id.rl_about_us})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_msg:
                MyMessageActivity.launch(getActivity());
                break;
            case R.id.iv_user_details:
                PersonalInfoActivity.launch(getActivity());
                break;
            case R.id.ll_see_all_order:
                MyOrderActivity.launch(getActivity(),MyOrderActivity.TYPE_ALL);
                break;
            case R.id.rbtn_pending_pay:
                MyOrderActivity.launch(getActivity(),MyOrderActivity.TYPE_PENDING_PAY);
                break;
            case R.id.rbtn_pending_deliver:
                MyOrderActivity.launch(getActivity(),MyOrderActivity.TYPE_PENDING_DELIVER);
                break;
            case R.id.rbtn_pending_receipt:
                MyOrderActivity.launch(getActivity(),MyOrderActivity.TYPE_PENDING_RECEIPT);
                break;
            case R.id.rbtn_after_sales:
                AfterSaleActivity.launch(getActivity());
                break;
            case R.id.rl_my_team:
                MyTeamActivity.launch(getActivity());
                break;
            case R.id.rl_modify_pwd:
                RestPasswrodActivity.launch(getActivity(),RestPasswrodActivity.TYPE_RESET_PWD);
                break;
            case R.id.rl_recommend_friend:
                WebViewActivity.launch(getActivity(),"",RetrofitService.INVITE_URL,true);
                break;
            case R.id.rl_points_detailed:
                PointsDetailedActivity.launch(getActivity());
                break;
            case R.id.rl_points_cash_in:
                PointsCashInActivity.launch(getActivity());
                break;
            case R.id.rl_adds_manage:
                AddsManageActivity.launch(getActivity());
                break;
            case R.id.rl_help_center:
                WebViewActivity.launch(getActivity(),getString(R.string.activity_title_help_center), RetrofitService.HELP_RUL);
                break;
            case R.id.rbtn_customer_service:
                WebViewActivity.launch(getActivity(),"",RetrofitService.KEFU_RUL);
                break;
            case R.id.rl_about_us:
                WebViewActivity.launch(getActivity(),getString(R.string.text_about_us),RetrofitService.ABOUT_RUL);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_fragment_mine;
    }

    /**
     * Shown and hidden through fragment transactions, the fragment restores colorPrimaryDark when
     * hidden and its own red when shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setStatuBarColor(hidden);
    }
}
