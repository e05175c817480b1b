/*
 * List-view adapter for the shopping cart. Each row shows the name, the spec, the struck-through
 * market price, the shop price, the picture, a selection CheckBox and an AmountView for quantity.
 * Changes to the check box or the amount are passed with the row position to the
 * ShoppingCarListener set through setShoppingCarListener. Until one is set, changes are not
 * reported.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.customview.AmountView;
import com.talriza.dabenzgm.entity.ShoppingCarInfo;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ShoppingCarAdapter extends CommonAdapter<ShoppingCarInfo> {

  /**
   * Receives check and amount changes. It may stay null, and every callback checks for that.
   */
  private ShoppingCarAdapter.ShoppingCarListener mListener;

  public void setShoppingCarListener(ShoppingCarAdapter.ShoppingCarListener mListener) {
    this.mListener = mListener;
  }

  public ShoppingCarAdapter(Context context, int layoutId, List<ShoppingCarInfo> datas) {
    super(context, layoutId, datas);
  }

  @Override protected void convert(ViewHolder viewHolder, ShoppingCarInfo item, int position) {
    viewHolder.setText(R.id.tv_describe, item.getGoods_name());
    // getKey_name() must not return null; an empty name clears tv_specif, because rows are reused.
    if (!item.getKey_name().isEmpty()) {
      viewHolder.setText(R.id.tv_specif,
          String.format(mContext.getString(R.string.text_specif), item.getKey_name()));
    } else {
      viewHolder.setText(R.id.tv_specif, "");
    }

    //原价
    TextView tvOriginal = viewHolder.getView(R.id.tv_original_price);
    tvOriginal.setPaintFlags(tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    tvOriginal.setText(RelativeSizeSpanUtil.convertPrice(item.getMarket_price()));

    //现价
    TextView tvPresentPrice = viewHolder.getView(R.id.tv_present_price);
    tvPresentPrice.setText(RelativeSizeSpanUtil.convertPrice(item.getShop_price()));

    ImageView ivPic = viewHolder.getView(R.id.iv_pic);
    GlideApp.with(mContext).load(item.getImage()).into(ivPic);
    CheckBox cbx = viewHolder.getView(R.id.cb_shopping);
    // The row position is stored as the view's tag before setChecked runs. setChecked can fire the
    // listener left from an earlier bind, and that listener captured the old position. The tag
    // check below then stops it from reporting. For example, when a view bound to row 2 is reused
    // for row 5, the old listener compares tag 5 with 2 and stays silent.
    cbx.setTag(position);
    if (item.isChecked()) {
      cbx.setChecked(true);
    } else {
      cbx.setChecked(false);
    }
    // The lambda captures this bind's position and reports only while the view's tag still equals
    // it.
    cbx.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (mListener != null) {
        if ((Integer) buttonView.getTag() == position) {
          mListener.onCheckedChange(position, isChecked);
        }
      }
    });

    AmountView amountView = viewHolder.getView(R.id.amount_view);
    // The same tag guard as the check box keeps an earlier bind's amount listener from reporting
    // when setAmount runs on a reused view.
    amountView.setTag(position);
    amountView.setAmount(item.getGoods_num());
    amountView.setOnAmountChangeListener((view, amount) -> {
      if (mListener != null) {
        if ((Integer) view.getTag() == position) {
          mListener.onAmountChange(position, amount);
        }
      }
    });
  }

  /**
   * Callback contract for the cart screen. Both methods receive the adapter position of the row
   * that changed.
   */
  public interface ShoppingCarListener {
    void onCheckedChange(int position, boolean isChecked);

    void onAmountChange(int position, int amount);
  }
}
