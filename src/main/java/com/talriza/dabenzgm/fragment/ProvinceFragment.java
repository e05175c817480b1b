/*
 * Shows province entries as a list of names and reports which one is tapped. newInstance hands the
 * list and the PrefectureFragment listener to the fragment as plain fields. onActivityCreated
 * builds a CommonAdapter on that same list. A tap sets the inherited title to the entry's name and
 * passes the position to the listener.
 */
package com.talriza.dabenzgm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.response.PreFectureInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ProvinceFragment extends PrefectureFragment implements AdapterView.OnItemClickListener{
    @BindView(R.id.lv_data)
    ListView lvData;
    private List<PreFectureInfo> infos;

    /**
     * The list is kept by reference, so the positions the listener receives index straight into
     * the caller's datas.
     */
    public static ProvinceFragment newInstance(List<PreFectureInfo> datas,
                                               PrefectureFragment.SelectedChangeListener listener){
        ProvinceFragment fragment=new ProvinceFragment();
        fragment.setData(datas);
        fragment.setListener(listener);
        return fragment;
    }

    private void setData(List<PreFectureInfo> datas) {
        infos=datas;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each row uses layout_item_category_title and shows only the entry's name.
        lvData.setAdapter(new CommonAdapter<PreFectureInfo>(getActivity(),
                R.layout.layout_item_category_title,infos) {
            @Override
            protected void convert(ViewHolder viewHolder, PreFectureInfo item, int position) {
                viewHolder.setText(R.id.tv_category_name,item.getName());
            }
        });
        lvData.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position equals the index in infos, because the adapter is built on that same list.
        setTitle(infos.get(position).getName());
        if(listener!=null){
            listener.onSelectedChange(this,position);
        }
    }
}
