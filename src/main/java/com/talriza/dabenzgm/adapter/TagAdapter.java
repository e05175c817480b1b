/*
 * A RecyclerView adapter from the common adapter library that inflates the given layout per tag
 * and writes the tag string into tv_tag.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;

import com.talriza.dabenzgm.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The tags of a product card, one text each.
 */
public class TagAdapter extends CommonAdapter<String> {

    public TagAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String tag, int position) {
        // Set on every bind, because holders are reused.
        holder.setText(R.id.tv_tag, tag);
    }
}
