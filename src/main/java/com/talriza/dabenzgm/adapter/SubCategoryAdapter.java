/*
 * Binds each SecondCateInfo to a grid cell with its name and image. notifydataChange swaps the
 * whole data set in place and redraws every cell.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.response.SecondCateInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SubCategoryAdapter extends CommonAdapter<SecondCateInfo> {
  public SubCategoryAdapter(Context context, int layoutId, List<SecondCateInfo> datas) {
    super(context, layoutId, datas);
  }

  @Override protected void convert(ViewHolder holder, SecondCateInfo categoryInfo, int position) {
    holder.setText(R.id.tv_name, categoryInfo.getName());
    ImageView ivPic = holder.getView(R.id.iv_pic);
    GlideApp.with(mContext).load(categoryInfo.getImage()).into(ivPic);
  }

  /**
   * The list held by the adapter is emptied and refilled rather than replaced, then every item is
   * redrawn.
   */
  public void notifydataChange(List<SecondCateInfo> datas) {
    mDatas.clear();
    mDatas.addAll(datas);
    notifyDataSetChanged();
  }
}
