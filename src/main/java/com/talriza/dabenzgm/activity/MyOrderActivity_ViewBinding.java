package com.talriza.dabenzgm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talriza.dabenzgm.R;

public class MyOrderActivity_ViewBinding implements Unbinder {
  private MyOrderActivity target;

  private View ivBackView;

  @UiThread
  public MyOrderActivity_ViewBinding(MyOrderActivity target) {
    // Looks up views in the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyOrderActivity_ViewBinding(final MyOrderActivity target, View source) {
    this.target = target;

    // Throws if an id is missing or the view has another type. The quoted name appears in that
    // error.
    target.rbtnAll = Utils.findRequiredViewAsType(source, R.id.rbtn_all, "field 'rbtnAll'", RadioButton.class);
    target.rbtnPendingPay = Utils.findRequiredViewAsType(source, R.id.rbtn_pending_pay, "field 'rbtnPendingPay'", RadioButton.class);
    target.rbtnPendingDeliver = Utils.findRequiredViewAsType(source, R.id.rbtn_pending_deliver, "field 'rbtnPendingDeliver'", RadioButton.class);
    target.rbtnPendingReceipt = Utils.findRequiredViewAsType(source, R.id.rbtn_pending_receipt, "field 'rbtnPendingReceipt'", RadioButton.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expanded_lv, "field 'expandableListView'", ExpandableListView.class);
    target.rgOrderType = Utils.findRequiredViewAsType(source, R.id.rg_order_type, "field 'rgOrderType'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // The debouncing listener filters rapid repeated clicks on the back button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbtnAll = null;
    target.rbtnPendingPay = null;
    target.rbtnPendingDeliver = null;
    target.rbtnPendingReceipt = null;
    target.expandableListView = null;
    target.rgOrderType = null;

    // Removes the click listener so the view no longer holds a reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
