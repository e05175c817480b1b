/*
 * Base for the app's fragments. It inflates the layout id a subclass returns, binds annotated
 * views with ButterKnife, and releases those bindings when the view is destroyed. It also keeps
 * one Toast per fragment, so each new message replaces the text of the one before. showSearch
 * defaults to false, and screens that want the search box override it.
 */
package com.talriza.dabenzgm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    protected View mView;
    Unbinder unbinder;
    private Toast toast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getContentViewId(), container, false);
        // The Unbinder is kept so that onDestroyView can release the bindings made against this
        // view.
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    protected abstract int getContentViewId();

    protected void showToast(CharSequence msg) {
        Toast toast = getToast();
        // The Toast is created as long in getToast, but each message resets it to short here.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    private Toast getToast() {
        // The Toast is created lazily on first use and then reused for every later message.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
        }
        return toast;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    //是否显示搜索框
    public boolean showSearch() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
