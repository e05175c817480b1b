/*
 * Binds a PointsInfo entry to a list-view row with its title, creation time and score. The score
 * text is colored by its sign.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.PointsInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PointsDetailedAdapter extends CommonAdapter<PointsInfo> {

  public PointsDetailedAdapter(Context context, int layoutId, List<PointsInfo> datas) {
    super(context, layoutId, datas);
  }

  @Override protected void convert(ViewHolder viewHolder, PointsInfo item, int position) {
    viewHolder.setText(R.id.tv_title, item.getTitle());
    viewHolder.setText(R.id.tv_time, item.getCreate_time());
    // Appending an empty string turns the numeric score into text for the row.
    viewHolder.setText(R.id.tv_score, item.getScore() + "");
    TextView tvScore = viewHolder.getView(R.id.tv_score);
    //设置字体为正数时为红色，负数为绿色
    if (item.getScore() >= 0) {
      tvScore.setTextColor(Color.parseColor("#E9545A"));
    } else {
      tvScore.setTextColor(Color.parseColor("#8AD2A9"));
    }
  }
}
