/*
 * Lists invited members, each with a round avatar loaded by Glide, the nickname, and the creation
 * time shown as the inviting time.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.response.MemberResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberListAdapter extends CommonAdapter<MemberResponse.Member> {
    /**
     * Built once in the constructor and applied to every avatar load, so binding a row creates no
     * new options object.
     */
    private RequestOptions options;

    public MemberListAdapter(Context context, int layoutId, List<MemberResponse.Member> datas) {
        super(context, layoutId, datas);
        options = RequestOptions.circleCropTransform();
    }

    @Override
    protected void convert(ViewHolder holder, MemberResponse.Member item, int position) {
        ImageView ivFace= holder.getView(R.id.iv_face);
        GlideApp.with(mContext)
                .load(item.getAvatar())
                .centerCrop()
                .apply(options)
                .into(ivFace);
        holder.setText(R.id.tv_nickname,item.getUser_nickname());
        holder.setText(R.id.tv_inviting_time,item.getCreate_time());
    }
}
