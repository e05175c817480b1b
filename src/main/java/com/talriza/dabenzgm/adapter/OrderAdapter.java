/*
 * Binds a ShoppingCarInfo to a list-view row on the order screen. Each row shows the item's
 * picture, its name, and the market price struck through above the shop price. Both prices go
 * through RelativeSizeSpanUtil.convertPrice. Below them comes an optional spec line built from the
 * text_specif format string.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.ShoppingCarInfo;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class OrderAdapter extends CommonAdapter<ShoppingCarInfo> {

  public OrderAdapter(Context context, int layoutId, List datas) {
    super(context, layoutId, datas);
  }

  @Override protected void convert(ViewHolder viewHolder, ShoppingCarInfo item, int position) {
    // The white background is set on every bind, so a reused row always starts from the same
    // color.
    viewHolder.setBackgroundRes(R.id.ll_root, R.color.white);
    ImageView ivPic = viewHolder.getView(R.id.iv_pic);
    GlideApp.with(mContext).load(item.getImage()).into(ivPic);
    TextView tv_describe = viewHolder.getView(R.id.tv_describe);
    tv_describe.setText(item.getGoods_name());

    //原价
    TextView tvOriginal = viewHolder.getView(R.id.tv_original_price);
    // Strike-through is added to the paint's other flags.
    tvOriginal.setPaintFlags(tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    // The market price is converted by the same helper as the shop price, so both prices render in
    // one style.
    tvOriginal.setText(RelativeSizeSpanUtil.convertPrice(item.getMarket_price()));

    //现价
    TextView tvPresentPrice = viewHolder.getView(R.id.tv_present_price);
    tvPresentPrice.setText(RelativeSizeSpanUtil.convertPrice(item.getShop_price()));

    TextView tvSpecif = viewHolder.getView(R.id.tv_specif);
    // getKey_name() must not return null here; an empty name clears tv_specif, because rows are
    // reused.
    if (!item.getKey_name().isEmpty()) {
      // The key name is placed into the localized text_specif format string, so the surrounding
      // wording comes from resources.
      tvSpecif.setText(String.format(mContext.getString(R.string.text_specif), item.getKey_name()));
    } else {
      tvSpecif.setText("");
    }
  }
}
