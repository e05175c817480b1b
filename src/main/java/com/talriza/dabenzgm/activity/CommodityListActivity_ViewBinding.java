package com.talriza.dabenzgm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.talriza.dabenzgm.R;

/**
 * Binds CommodityListActivity's fields and click/check handlers. Each instance can be unbound only
 * once; a second unbind throws IllegalStateException.
 */
public class CommodityListActivity_ViewBinding implements Unbinder {
  private CommodityListActivity target;

  /**
   * These view fields are kept only so unbind can detach the listeners registered in the
   * constructor.
   */
  private View view2131230959;

  private View view2131230961;

  private View view2131230960;

  private View view2131230872;

  private View view2131231116;

  @UiThread
  public CommodityListActivity_ViewBinding(CommodityListActivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommodityListActivity_ViewBinding(final CommodityListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is of another type; the message names the field that
    // failed.
    target.etSerch = Utils.findRequiredViewAsType(source, R.id.et_serch, "field 'etSerch'", EditText.class);
    target.rgCommodityScreen = Utils.findRequiredViewAsType(source, R.id.rg_commodity_screen, "field 'rgCommodityScreen'", RadioGroup.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.PullRefreshLayout, "field 'layout'", PullRefreshLayout.class);
    target.rcyCommodity = Utils.findRequiredViewAsType(source, R.id.rcy_commodity, "field 'rcyCommodity'", RecyclerView.class);
    // The cast means rbtn_sort_* must be CompoundButtons. Each sort button gets both a check
    // listener and a debounced click listener, so one tap can reach onCheckedChange and
    // onSortChange.
    view = Utils.findRequiredView(source, R.id.rbtn_sort_comprehensive, "method 'onCheckedChange' and method 'onSortChange'");
    view2131230959 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_sort_sales_volume, "method 'onCheckedChange' and method 'onSortChange'");
    view2131230961 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_sort_price, "method 'onCheckedChange' and method 'onSortChange'");
    view2131230960 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg, "method 'onViewClicked'");
    view2131230872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    view2131231116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommodityListActivity target = this.target;
    // Fails fast on a repeated unbind instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSerch = null;
    target.rgCommodityScreen = null;
    target.layout = null;
    // Removing the listeners matters because each anonymous listener captures target and would
    // otherwise keep the activity reachable from its views.
    target.rcyCommodity = null;

    ((CompoundButton) view2131230959).setOnCheckedChangeListener(null);
    view2131230959.setOnClickListener(null);
    view2131230959 = null;
    ((CompoundButton) view2131230961).setOnCheckedChangeListener(null);
    view2131230961.setOnClickListener(null);
    view2131230961 = null;
    ((CompoundButton) view2131230960).setOnCheckedChangeListener(null);
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131230872.setOnClickListener(null);
    view2131230872 = null;
    view2131231116.setOnClickListener(null);
    view2131231116 = null;
  }
}
