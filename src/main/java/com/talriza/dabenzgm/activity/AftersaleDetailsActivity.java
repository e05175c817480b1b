/*
 * Shows an after-sale detail screen that opens with a shared-element animation. launch starts it
 * with a scene transition keyed by sharedElementName, and initView gives llTop that same
 * transition name so the animation can match the caller's view to the top block. onCreate binds
 * the views with ButterKnife before initView runs, because the bound fields are null until then.
 * The back icon triggers the normal back navigation.
 */
package com.talriza.dabenzgm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;

/**
 * 售后详情
 */
public class AftersaleDetailsActivity extends BaseActivity {

    /**
     * Transition name used by both launch and initView; the two must be the same string or the
     * scene transition finds no matching view on this screen.
     */
    private static String sharedElementName = "share";
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_problem_description)
    TextView tvProblemDescription;
    @BindView(R.id.tv_verify_message)
    TextView tvVerifyMessage;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    public static void launch(Activity context, View sharedElement) {
        Intent intent = new Intent(context, AftersaleDetailsActivity.class);
        // The caller's view is paired with sharedElementName here, and the animation plays only if
        // a view on the new screen carries the same name.
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, sharedElement, sharedElementName);
        ActivityCompat.startActivity(context, intent, compat.toBundle());

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_details);
        // Must run after setContentView so ButterKnife can find the ids in the inflated layout,
        // and before initView, which uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        ViewCompat.setTransitionName(llTop, sharedElementName);
        // The picture comes from a fixed remote address and the description from fixed text, not
        // from any Intent extra.
        GlideApp.with(this)
                .load("http://gd4.alicdn.com/imgextra/i4/381329993/TB2uHEPfQOWBuNjSsppXXXPgpXa_!!381329993.jpg_400x400.jpg").into(ivPic);
        tvDescribe.setText("商品详情商品详情" +
                "商品详情商品详情" +
                "商品详情商品详情" +
                "商品详情商品详情" +
                "商品详情商品详情");
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }
}
