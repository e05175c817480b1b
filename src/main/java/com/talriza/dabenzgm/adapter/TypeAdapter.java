/*
 * Binds each spec Type to a row with its name and a three-column grid driven by a new SpecAdapter.
 * When an item is checked inside a row, the SparseIntArray maps that row's position to the checked
 * item's position. The whole array is then passed to the listener, so the caller sees the current
 * choice for every type at once.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.response.CommodityDetailsResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TypeAdapter extends CommonAdapter<CommodityDetailsResponse.Type> {

  /**
   * Shared by all rows. The key is the type row position and the value is the position of the
   * checked item within that type.
   */
  private SparseIntArray array = new SparseIntArray();
  private TypeAdapter.onCheckedChangeListener mListener;

  public void setOnCheckedChangeListener(TypeAdapter.onCheckedChangeListener mListener) {
    this.mListener = mListener;
  }

  public TypeAdapter(Context context, int layoutId, List<CommodityDetailsResponse.Type> datas) {
    super(context, layoutId, datas);
  }

  @Override protected void convert(ViewHolder holder, CommodityDetailsResponse.Type type, int position) {
    holder.setText(R.id.tv_type, type.getName());
    RecyclerView rcvItem = holder.getView(R.id.rcv_spec);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
    rcvItem.setLayoutManager(gridLayoutManager);
    // A new SpecAdapter is made on every bind, so its own selection starts empty again even though
    // this array keeps the earlier entry.
    SpecAdapter adapter = new SpecAdapter(mContext, R.layout.layout_item_spec, type.getItems());
    adapter.setOnCheckedChangeListener(checkedPosition -> {
      // For example, checking item 2 in type row 1 stores 1 → 2. A later pick in the same row
      // overwrites that entry, and other rows' entries are kept.
      array.put(position, checkedPosition);
      if (mListener != null) {
        mListener.onCheckedChange(array);
      }
    });
    rcvItem.setAdapter(adapter);
  }

  public interface onCheckedChangeListener {
    void onCheckedChange(SparseIntArray array);
  }
}
