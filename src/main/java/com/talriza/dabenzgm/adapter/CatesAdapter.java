/*
 * Binds categories into a RecyclerView, each row showing its name and its app icon loaded by
 * Glide.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.CateInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CatesAdapter extends CommonAdapter<CateInfo> {
    public CatesAdapter(Context context, int layoutId, List<CateInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CateInfo cate, int position) {
        holder.setText(R.id.tv_cate_name,cate.getName());
        ImageView ivCateIcon=holder.getView(R.id.iv_cate_icon);
        // Glide is tied to the adapter's context, so the load follows that context's lifecycle.
        GlideApp.with(mContext)
                .load(cate.getApp_icon())
                .into(ivCateIcon);
    }
}
