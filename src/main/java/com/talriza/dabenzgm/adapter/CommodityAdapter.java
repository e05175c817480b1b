/*
 * Binds goods cards with a picture, a name, a struck-through market price and the current shop
 * price, both prices formatted by RelativeSizeSpanUtil.convertPrice. Each card also has a
 * horizontal row of tags in a nested RecyclerView. The nested list is set up once per recycled
 * view and gets a fresh TagAdapter on each bind, and refresh swaps the whole data list.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.CommodityInfo;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommodityAdapter extends CommonAdapter<CommodityInfo> {

    public CommodityAdapter(Context context, int layoutId, List<CommodityInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommodityInfo info, int position) {
        ImageView ivPic = holder.getView(R.id.iv_pic);
        GlideApp.with(mContext)
                .load(info.getImage())
                .into(ivPic);
        holder.setText(R.id.tv_describe, info.getGoods_name());
        TextView tvOriginal= holder.getView(R.id.tv_original_price);
        // OR keeps the view's other paint flags while adding the strike-through.
        tvOriginal.setPaintFlags(tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginal.setText(RelativeSizeSpanUtil.convertPrice(info.getMarket_price()));
        TextView tvPresentPrice= holder.getView(R.id.tv_present_price);
        tvPresentPrice.setText(RelativeSizeSpanUtil.convertPrice(info.getShop_price()));
        RecyclerView rcvItem = holder.getView(R.id.item_tag);
        // The decoration count marks a view that was already set up; without this check, each
        // rebind of a recycled card would add another spacing decoration and widen the gaps.
        if (rcvItem.getItemDecorationCount() == 0) {//未曾配置
            rcvItem.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rcvItem.addItemDecoration(new SpacesItemDecoration(6));
        }
        // A new TagAdapter per bind makes the row show this item's tags rather than those of the
        // card the view last held.
        TagAdapter adapter = new TagAdapter(mContext, R.layout.layout_item_tag, info.getTag_name());
        rcvItem.setAdapter(adapter);
    }

    /**
     * Replaces the items in place and redraws every card.
     */
    public void refresh(List<CommodityInfo> commodityInfos) {
        mDatas.clear();
        mDatas.addAll(commodityInfos);
        notifyDataSetChanged();
    }

    /**
     * Adds space pixels to the left of every tag after the first. With 6 and three tags, the
     * offsets are 0, 6 and 6, and a view with no adapter position gets none.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //不是第一个的格子都设一个左边的间距
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = space;
            }
        }
    }
}
