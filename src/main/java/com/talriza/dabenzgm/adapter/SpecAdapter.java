/*
 * Shows the spec items of one type as RadioButtons, with single selection tracked in
 * selectedPosition. When a button becomes checked, the previously selected row is refreshed, the
 * new position is recorded and it is passed to the listener. When attached to a grid,
 * onAttachedToRecyclerView installs a span lookup. The lookup measures each item's text with a
 * shared Paint, adds padding and margin, and turns that width into a share of the span count. An
 * item as wide as the screen or wider takes the whole row.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.response.CommodityDetailsResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SpecAdapter extends CommonAdapter<CommodityDetailsResponse.Item> {

  /**
   * A value of -1 means no item has been chosen, so no button binds as checked.
   */
  private int selectedPosition = -1;
  /**
   * textSize is in sp, while pading and margin are in dp. They are used only to estimate an item's
   * width for span sizing.
   */
  private int textSize = 12;
  private int pading = 20;
  private int margin = 5;

  /**
   * Created on first use inside getSpanSize and reused for every later measurement.
   */
  private Paint paint;
  private onCheckedChangeListener onCheckedChangeListener;

  public SpecAdapter(Context context, int layoutId, List<CommodityDetailsResponse.Item> datas) {
    super(context, layoutId, datas);
  }

  @Override protected void convert(ViewHolder holder, CommodityDetailsResponse.Item s, int position) {
    RadioButton rbSpec = holder.getView(R.id.rbSpec);
    rbSpec.setText(s.getItem());
    // Checked state comes only from selectedPosition, so recycled buttons keep no old check. The
    // listener from an earlier bind is removed first, so this does not fire it.
    rbSpec.setOnCheckedChangeListener(null);
    if (selectedPosition == position) {
      rbSpec.setChecked(true);
    } else {
      rbSpec.setChecked(false);
    }
    // Only a change to checked acts, and unchecking is ignored.
    rbSpec.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        // The old selection is refreshed before selectedPosition is overwritten, so that row
        // rebinds unchecked. After the assignment the old index would be lost.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        if (onCheckedChangeListener != null) {
          onCheckedChangeListener.onCheckedChange(selectedPosition);
        }
      }
    });
  }

  public void setOnCheckedChangeListener(
      SpecAdapter.onCheckedChangeListener onCheckedChangeListener) {
    this.onCheckedChangeListener = onCheckedChangeListener;
  }

  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    // Span sizes are only customized for a GridLayoutManager. Other layout managers get no lookup.
    if (layoutManager instanceof GridLayoutManager) {
      ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override public int getSpanSize(int position) {
          // Screen width is read on every call and is the full row width that item widths are
          // compared against.
          int screWidth = ScreenUtils.getScreenWidth();
          //计算这个Item所占宽的比例
          String text = mDatas.get(position).getItem();
          if (paint == null) {
            paint = new Paint();
            paint.setTextSize(SizeUtils.sp2px(textSize));
          }
          float textWidth = paint.measureText(text);
          // For example, with a span count of 3, a 1080 px screen and a width of 300 px, the
          // result is ceil(3 × 300 / 1080) = ceil(0.83) = 1 span. A width of 500 px gives
          // ceil(1.39) = 2 spans.
          float width = textWidth + SizeUtils.dp2px(pading) * 2 + SizeUtils.dp2px(margin) * 2;
          if (width >= screWidth) {//如果比较大的话占满一行
            return ((GridLayoutManager) layoutManager).getSpanCount();
          }
          //动态计算占的比例
          return (int) Math.ceil(
              ((GridLayoutManager) layoutManager).getSpanCount() * (width / screWidth));
        }
      });
    }
  }

  /**
   * Reports the adapter position of the newly checked spec item.
   */
  public interface onCheckedChangeListener {
    void onCheckedChange(int position);
  }
}
