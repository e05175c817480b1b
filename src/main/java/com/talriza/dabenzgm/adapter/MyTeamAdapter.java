/*
 * Binds each TeamInfo to a RecyclerView row: the member's avatar is loaded circle-cropped, the
 * total is shown with a leading plus sign, and the son list fills up to three small avatar slots.
 * All three slots are hidden first. Then one slot is shown for each list entry, up to three, so a
 * reused row never keeps avatars from an earlier item.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.TeamInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MyTeamAdapter extends CommonAdapter<TeamInfo> {

  /**
   * One circle-crop option set is built once and applied to every image load in this adapter.
   */
  private RequestOptions options = RequestOptions.circleCropTransform();

  public MyTeamAdapter(Context context, int layoutId, List datas) {
    super(context, layoutId, datas);
  }

  @Override protected void convert(ViewHolder holder, TeamInfo item, int position) {

    ImageView ivFace = holder.getView(R.id.iv_face);
    GlideApp.with(mContext).load(item.getAvatar()).centerCrop().apply(options).into(ivFace);
    // The plus sign is joined to the number as text, so a total of 5 shows as "+5".
    holder.setText(R.id.tv_count, "+" + item.getTotal());
    holder.setText(R.id.tv_nickname, item.getUser_nickname());

    ImageView iv1 = holder.getView(R.id.iv_1);
    ImageView iv2 = holder.getView(R.id.iv_2);
    ImageView iv3 = holder.getView(R.id.iv_3);
    List<TeamInfo.Son> sons = item.getSon();
    // All slots are reset to GONE on every bind because views are reused; only the checks below
    // turn them back on.
    iv1.setVisibility(View.GONE);
    iv2.setVisibility(View.GONE);
    iv3.setVisibility(View.GONE);

    // A null or empty list leaves all three slots hidden, and entries past the third are ignored.
    // For example, a list of two shows iv1 and iv2 while iv3 stays hidden.
    if (sons != null && sons.size() > 0) {
      if (sons.size() >= 1) {
        iv1.setVisibility(View.VISIBLE);
        GlideApp.with(mContext)
            .load(sons.get(0).getAvatar())
            .centerCrop()
            .apply(options)
            .into(iv1);
      }
      if (sons.size() >= 2) {
        iv2.setVisibility(View.VISIBLE);
        GlideApp.with(mContext)
            .load(sons.get(1).getAvatar())
            .centerCrop()
            .apply(options)
            .into(iv2);
      }
      if (sons.size() >= 3) {
        iv3.setVisibility(View.VISIBLE);
        GlideApp.with(mContext)
            .load(sons.get(2).getAvatar())
            .centerCrop()
            .apply(options)
            .into(iv3);
      }
    }
  }
}
