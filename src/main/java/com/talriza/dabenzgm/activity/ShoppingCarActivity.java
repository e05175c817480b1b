package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.fragment.ShoppingCarFragment;

/**
 * 购物车页面: the cart tab's fragment on a page of its own, opened from the goods details.
 */
public class ShoppingCarActivity extends BaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ShoppingCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        ButterKnife.bind(this);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new ShoppingCarFragment())
                    .commit();
        }
    }

    /**
     * Backing out of the login that the cart asked for closes this page, as MainActivity restarts
     * itself, instead of letting the cart ask again on resume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 65537 && resultCode != RESULT_OK) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }
}
