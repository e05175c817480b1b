/*
 * Fills each message row from a MessageInfo through the common list adapter, which inflates the
 * given layout and calls convert once per bind.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.MessageInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Message rows: title and time. A tap opens the message page (MyMessageActivity).
 */
public class MyMessageAdapter extends CommonAdapter<MessageInfo> {

    public MyMessageAdapter(Context context, int layoutId, List<MessageInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, MessageInfo item, int position) {
        // Only title and time are bound; content is not used by the row.
        viewHolder.setText(R.id.tv_title, item.getTitle());
        viewHolder.setText(R.id.tv_time, item.getCreate_time());
    }
}
