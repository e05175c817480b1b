/*
 * Binds each Recommend category to a row with an icon, a name and an optional English name.
 * Tapping the title opens CommodityListActivity for that category's id. Each row also holds a
 * horizontal nested RecyclerView of the category's goods, backed by a new RecommendedListAdapter.
 * Tapping a goods item opens CommodityDetailsActivity with that item's id, taken from the same
 * goods list the nested adapter displays.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.activity.CommodityDetailsActivity;
import com.talriza.dabenzgm.activity.CommodityListActivity;
import com.talriza.dabenzgm.http.response.IndexData;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RecommendCateAdapter extends CommonAdapter<IndexData.Recommend> {

  public RecommendCateAdapter(Context context, int layoutId, List<IndexData.Recommend> datas) {
    super(context, layoutId, datas);
  }

  @Override
  protected void convert(ViewHolder holder, final IndexData.Recommend recommend, int position) {
    ImageView icon = holder.getView(R.id.iv_cate_icon);
    GlideApp.with(mContext).load(recommend.getApp_icon()).into(icon);
    holder.setText(R.id.tv_cate_name, recommend.getName());

    TextView tv_en_name = holder.getView(R.id.tv_cate_en_name);
    String enName = recommend.getEn_name();
    // A null or empty English name hides the view. The else branch must make it visible again,
    // because a reused row may have been hidden by an earlier item.
    if (TextUtils.isEmpty(enName)) {
      tv_en_name.setVisibility(View.GONE);
    } else {
      tv_en_name.setVisibility(View.VISIBLE);
      holder.setText(R.id.tv_cate_en_name, recommend.getEn_name());
    }

    RelativeLayout rl_recommend_title = holder.getView(R.id.rl_recommend_title);
    // The click listener is replaced on every bind and captures the final recommend, so a reused
    // row opens the category it currently shows.
    rl_recommend_title.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        CommodityListActivity.launch(mContext, recommend.getId());
      }
    });

    RecyclerView rcvRecommend = holder.getView(R.id.rcv_recommend);
    // A new horizontal layout manager is set on every bind, replacing the one from an earlier bind
    // of this view.
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    rcvRecommend.setLayoutManager(layoutManager);
    // The divider is added only on a view's first bind, so a reused row does not stack another.
    if (rcvRecommend.getItemDecorationCount() == 0) {
      rcvRecommend.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL));
    }
    // A fresh adapter over recommend.getGoods() is made on every bind, so the nested list always
    // shows this category's goods.
    RecommendedListAdapter adapter = new RecommendedListAdapter(mContext,
        R.layout.layout_item_recommend, recommend.getGoods());
    rcvRecommend.setAdapter(adapter);
    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position indexes recommend.getGoods(), the same list the nested adapter was built
        // from, so it resolves to the tapped goods item.
        CommodityDetailsActivity.launch(mContext, recommend.getGoods().get(position).getId());
      }

      @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
          int position) {
        // Returning false leaves the long click unconsumed.
        return false;
      }
    });
  }
}
