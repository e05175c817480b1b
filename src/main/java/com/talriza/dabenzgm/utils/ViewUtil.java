package com.talriza.dabenzgm.utils;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/**
 * Scroll-end checks for paging lists.
 */
public class ViewUtil {

    /**
     * True when the list cannot scroll further down (also when it has too few rows to scroll).
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }

    public static boolean isSlideToBottom(AbsListView listView) {
        return !listView.canScrollList(1);
    }

    /**
     * True when the list cannot scroll further up.
     */
    public static boolean isSlideToTop(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(-1);
    }
}
