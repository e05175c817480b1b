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

/**
 * Lists cities and reports the tapped position to the listener.
 */
public class CityFragment extends PrefectureFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.lv_data)
    ListView lvData;
    private List<PreFectureInfo.City> infos;

    /**
     * Data and listener are stored on the instance, and the list is kept by reference here.
     */
    public static CityFragment newInstance(List<PreFectureInfo.City> datas, SelectedChangeListener listener) {
        CityFragment cityFragment = new CityFragment();
        cityFragment.setData(datas);
        cityFragment.setListener(listener);
        return cityFragment;
    }

    private void setData(List<PreFectureInfo.City> datas) {
        infos = datas;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds each city name into the shared category-title row layout.
        lvData.setAdapter(new CommonAdapter<PreFectureInfo.City>(getActivity(),
                R.layout.layout_item_category_title, infos) {
            @Override
            protected void convert(ViewHolder viewHolder, PreFectureInfo.City item, int position) {
                viewHolder.setText(R.id.tv_category_name, item.getName());
            }
        });
        lvData.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title is set before the listener gets the position, which indexes infos directly.
        setTitle(infos.get(position).getName());
        if (listener != null) {
            listener.onSelectedChange(this, position);
        }
    }
}
