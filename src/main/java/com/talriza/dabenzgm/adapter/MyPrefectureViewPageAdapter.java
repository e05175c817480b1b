package com.talriza.dabenzgm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talriza.dabenzgm.fragment.PrefectureFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the prefecture picker over the caller's list, which is changed in place. Each fragment
 * gets its own item id, so a page replaced at the same index shows the new fragment; pages still
 * in the list keep their place and state.
 */
public class MyPrefectureViewPageAdapter extends FragmentPagerAdapter {

    private List<PrefectureFragment> fragments;
    private Map<PrefectureFragment, Long> itemIds = new HashMap<>();
    private long nextItemId;

    public MyPrefectureViewPageAdapter(FragmentManager fm, List<PrefectureFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        PrefectureFragment fragment = fragments.get(position);
        Long id = itemIds.get(fragment);
        if (id == null) {
            id = nextItemId++;
            itemIds.put(fragment, id);
        }
        return id;
    }

    /**
     * A fragment no longer in the list is dropped from the pager.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
