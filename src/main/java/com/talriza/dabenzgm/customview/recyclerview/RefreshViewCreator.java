/*
 * Abstract hooks for a pull-to-refresh header: supply its view, then update it as the pull
 * progresses, while refreshing, and when refreshing stops.
 */
package com.talriza.dabenzgm.customview.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class RefreshViewCreator {

    public abstract View getRefreshView(Context context, ViewGroup parent);

    public abstract void onPull(int progress, int current, int pullRefreshHeight);

    public abstract void onRefreshing();

    public abstract void onStopRefresh();
}
