package com.talriza.dabenzgm.fragment;

import com.talriza.dabenzgm.R;

/**
 * One page of the province / city / area picker: a ListView lv_data. The page's tab shows its
 * title, which becomes the picked name.
 */
public abstract class PrefectureFragment extends BaseFragment {

    public interface SelectedChangeListener {
        void onSelectedChange(PrefectureFragment fragment, int position);
    }

    protected SelectedChangeListener listener;
    private String title = "请选择";

    public void setListener(SelectedChangeListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_fragment_prefecture;
    }
}
