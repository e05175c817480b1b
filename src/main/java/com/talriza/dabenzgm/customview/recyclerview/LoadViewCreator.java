/*
 * Abstract hooks for a load-more footer: supply its view, then update it as the pull progresses,
 * while loading, and when loading stops.
 */
package com.talriza.dabenzgm.customview.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadViewCreator {

    public abstract View getLoadView(Context context, ViewGroup parent);

    public abstract void onPull(int progress, int current, int pullLoadMoreHeight);

    public abstract void onLoading();

    public abstract void onStopLoad();
}
