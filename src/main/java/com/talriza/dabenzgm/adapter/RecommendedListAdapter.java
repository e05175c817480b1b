/*
 * Binds a GoodsInfo to a cell of the horizontal goods list. The cell shows the image, the name,
 * the shop price as the current price and the market price struck through. Both prices are
 * formatted by RelativeSizeSpanUtil.convertPrice.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.GoodsInfo;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RecommendedListAdapter extends CommonAdapter<GoodsInfo> {

  public RecommendedListAdapter(Context context, int layoutId, List<GoodsInfo> datas) {
    super(context, layoutId, datas);
  }

  @Override protected void convert(ViewHolder holder, GoodsInfo goodsInfo, int position) {
    ImageView ivTitle = holder.getView(R.id.iv_title);
    TextView tvName = holder.getView(R.id.tv_name);
    TextView tvPresentPrice = holder.getView(R.id.tv_present_price);
    TextView tvOriginalPrice = holder.getView(R.id.tv_original_price);

    // The result is kept as a CharSequence rather than a String, so any span styling from
    // convertPrice reaches the TextView.
    CharSequence presentPrice = RelativeSizeSpanUtil.convertPrice(goodsInfo.getShop_price());
    tvPresentPrice.setText(presentPrice);
    CharSequence originalPrice = RelativeSizeSpanUtil.convertPrice(goodsInfo.getMarket_price());
    tvOriginalPrice.setText(originalPrice);
    // Strike-through is added to the paint's other flags.
    tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    // The image is loaded into ivTitle without any crop or transform option.
    GlideApp.with(mContext).load(goodsInfo.getImage()).into(ivTitle);
    tvName.setText(goodsInfo.getGoods_name());
  }
}
