/*
 * Shows the names of a supplied list of areas in a ListView. Tapping a row sets the title to that
 * area's name and reports the row position to the selection listener. Both the list and the
 * listener come in through newInstance and are held only in fields.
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

public class AreaFragment extends PrefectureFragment implements AdapterView.OnItemClickListener {

    private List<PreFectureInfo.Area> infos;

    /**
     * Use this factory rather than the constructor, because only this path sets the data and the
     * listener.
     */
    public static AreaFragment newInstance(List<PreFectureInfo.Area> datas, SelectedChangeListener listener) {
        AreaFragment areaFragment = new AreaFragment();
        areaFragment.setData(datas);
        areaFragment.setListener(listener);
        return areaFragment;
    }

    private void setData(List<PreFectureInfo.Area> datas) {
        infos = datas;
    }

    @BindView(R.id.lv_data)
    ListView lvData;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base class has inflated and bound the layout, so lvData is set here. The
        // adapter shows infos in list order.
        lvData.setAdapter(new CommonAdapter<PreFectureInfo.Area>(getActivity(),
            R.layout.layout_item_category_title, infos) {
            @Override
            protected void convert(ViewHolder viewHolder, PreFectureInfo.Area item, int position) {
                viewHolder.setText(R.id.tv_category_name, item.getName());
            }
        });
        lvData.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because the adapter shows infos in order, a row position indexes infos directly.
        setTitle(infos.get(position).getName());
        if (listener != null) {
            listener.onSelectedChange(this, position);
        }
    }
}
