package com.talriza.dabenzgm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talriza.dabenzgm.R;

/**
 * Binds the views and listeners of PointsCashInActivity. unbind clears both, so the activity's
 * views are not held through this object afterwards.
 */
public class PointsCashInActivity_ViewBinding implements Unbinder {

    private PointsCashInActivity target;
    private View rbtAlipayView;
    private View rbtWeichaView;
    private View rbtUnionpayView;
    private View ivBackView;
    private View btnCashInView;

    @UiThread
    public PointsCashInActivity_ViewBinding (PointsCashInActivity target) {
        // Without a given root, views are looked up in the whole window, so the content view must
        // already be set when this runs.
        this (target, target.getWindow ().getDecorView ());
    }

    @UiThread
    public PointsCashInActivity_ViewBinding (final PointsCashInActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or has the wrong type. The quoted field
        // name goes into the message.
        target.tvTitle = Utils.findRequiredViewAsType (source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPointBalance = Utils.findRequiredViewAsType (source, R.id.tv_point_balance, "field 'tvPointBalance'", TextView.class);
        target.etCashInNum = Utils.findRequiredViewAsType (source, R.id.et_cash_in_num, "field 'etCashInNum'", EditText.class);
        View view;
        // The view is kept so unbind can detach its listener later. All three radio buttons
        // forward to the same onCheckedChange, which tells them apart by id.
        view = Utils.findRequiredView (source, R.id.rbt_alipay, "field 'rbtAlipay' and method 'onCheckedChange'");
        target.rbtAlipay = Utils.castView (view, R.id.rbt_alipay, "field 'rbtAlipay'", RadioButton.class);
        rbtAlipayView = view;
        ((CompoundButton) view).setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged (CompoundButton p0, boolean p1) {
                target.onCheckedChange (p0, p1);
            }
        });
        view = Utils.findRequiredView (source, R.id.rbt_weicha, "field 'rbtWeicha' and method 'onCheckedChange'");
        target.rbtWeicha = Utils.castView (view, R.id.rbt_weicha, "field 'rbtWeicha'", RadioButton.class);
        rbtWeichaView = view;
        ((CompoundButton) view).setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged (CompoundButton p0, boolean p1) {
                target.onCheckedChange (p0, p1);
            }
        });
        view = Utils.findRequiredView (source, R.id.rbt_unionpay, "field 'rbtUnionpay' and method 'onCheckedChange'");
        target.rbtUnionpay = Utils.castView (view, R.id.rbt_unionpay, "field 'rbtUnionpay'", RadioButton.class);
        rbtUnionpayView = view;
        ((CompoundButton) view).setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged (CompoundButton p0, boolean p1) {
                target.onCheckedChange (p0, p1);
            }
        });
        target.rgCashInMode = Utils.findRequiredViewAsType (source, R.id.rg_cash_in_mode, "field 'rgCashInMode'", RadioGroup.class);
        target.tvAccountType = Utils.findRequiredViewAsType (source, R.id.tv_account_type, "field 'tvAccountType'", TextView.class);
        target.etCashInAccount = Utils.findRequiredViewAsType (source, R.id.et_cash_in_account, "field 'etCashInAccount'", EditText.class);
        view = Utils.findRequiredView (source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap runs onViewClicked once.
        view.setOnClickListener (new DebouncingOnClickListener () {
            @Override
            public void doClick (View p0) {
                target.onViewClicked (p0);
            }
        });
        view = Utils.findRequiredView (source, R.id.btn_cash_in, "method 'onViewClicked'");
        btnCashInView = view;
        view.setOnClickListener (new DebouncingOnClickListener () {
            @Override
            public void doClick (View p0) {
                target.onViewClicked (p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind () {
        PointsCashInActivity target = this.target;
        // A second unbind throws instead of passing quietly. target is cleared before anything
        // else, so the check holds for any later call.
        if (target == null) throw new IllegalStateException ("Bindings already cleared.");
        this.target = null;

        // Fields are cleared first. The kept views are still needed below to detach their
        // listeners, and they are cast back to CompoundButton because the checked-change listener
        // is set on that type.
        target.tvTitle = null;
        target.tvPointBalance = null;
        target.etCashInNum = null;
        target.rbtAlipay = null;
        target.rbtWeicha = null;
        target.rbtUnionpay = null;
        target.rgCashInMode = null;
        target.tvAccountType = null;
        target.etCashInAccount = null;

        ((CompoundButton) rbtAlipayView).setOnCheckedChangeListener (null);
        rbtAlipayView = null;
        ((CompoundButton) rbtWeichaView).setOnCheckedChangeListener (null);
        rbtWeichaView = null;
        ((CompoundButton) rbtUnionpayView).setOnCheckedChangeListener (null);
        rbtUnionpayView = null;
        ivBackView.setOnClickListener (null);
        ivBackView = null;
        btnCashInView.setOnClickListener (null);
        btnCashInView = null;
    }
}
