/*
 * The home screen. Once the activity exists it requests the index data. When that succeeds, it
 * builds an image banner from the slides, a four-column category grid, a second ad image, and a
 * vertical list of recommended categories. Clicks on banner slides and on the second ad open their
 * URLs in a web view, and clicks in the grid open the commodity list for that category. Every
 * builder reads mIndexData, so they run only after a successful reply.
 */
package com.talriza.dabenzgm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.activity.BaseActivity;
import com.talriza.dabenzgm.activity.CommodityListActivity;
import com.talriza.dabenzgm.activity.WebViewActivity;
import com.talriza.dabenzgm.adapter.CatesAdapter;
import com.talriza.dabenzgm.adapter.RecommendCateAdapter;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.IndexData;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MainFragment extends BaseFragment {

    private IndexData mIndexData;

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.rcv_cates)
    RecyclerView rcvCates;
    @BindView(R.id.iv_second_head)
    ImageView ivSecondHead;

    @BindView(R.id.rcv_recommend)
    RecyclerView rcvRecommend;

    private BaseActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_fragment_main;
    }

    @Override
    public boolean showSearch() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        requestData();
    }

    private void requestData() {
        activity.showProgressDialog("正在加载数据...");
        Call<BaseResponse<IndexData>> call = RequestUtil.getRetrofitService().index();
        call.enqueue(new AbsCallBack<BaseResponse<IndexData>>() {
            @Override
            public void callBack(Call<BaseResponse<IndexData>> call, Response<BaseResponse<IndexData>> response, int code) {
                activity.dismissProgressDialog();
                // Without a view the screen was left before the reply, so there is nothing to fill.
                if (code == RequestUtil.SUCCESS && getView() != null) {
                    mIndexData = response.body().getData();
                    initView();
                }
            }
        });
    }

    /**
     * Each builder below reads mIndexData, which is set just before this is called.
     */
    private void initView() {
        setBanner();
        setCates();
        setSecondHead();
        setRecommend();
    }

    private void setRecommend() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rcvRecommend.setLayoutManager(layoutManager);
        rcvRecommend.setNestedScrollingEnabled(false);
        List<IndexData.Recommend> recommends = mIndexData.getLists();
        // The adapter is attached only when there are recommendations. With none, the list stays
        // without an adapter.
        if (recommends != null && recommends.size() > 0) {
            rcvRecommend.setAdapter(new RecommendCateAdapter(getActivity(),
                    R.layout.layout_item_recomment_cate, recommends));
        }
    }

    private void setBanner() {
        banner.setImageLoader(new MyLoader());
        List<String> path = new ArrayList<>();
        final List<IndexData.slide> slides = mIndexData.getSlides();
        // Paths are added in slide order, so a banner position also indexes slides in the click
        // handler.
        for (IndexData.slide slide : slides) {
            path.add(slide.getImage());
        }
        banner.setImages(path);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                WebViewActivity.launch(getActivity(), "", slides.get(position).getUrl());
            }
        });
        // Started only after the loader, images and click listener are in place.
        banner.start();
    }

    private void setCates() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rcvCates.setLayoutManager(layoutManager);
        CatesAdapter adapter = new CatesAdapter(getActivity(),
                R.layout.layout_item_cates, mIndexData.getCates());
        rcvCates.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // This is the same list that was handed to the adapter, so a grid position maps to
                // the category that was tapped.
                CommodityListActivity.launch(getActivity(), mIndexData.getCates().get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * The banner asks this loader to draw each entry. The entries are the image URL strings
     * collected in setBanner, which is why the cast to String holds.
     */
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideApp.with(context).load((String) path).into(imageView);
        }
    }

    private void setSecondHead() {
        IndexData.SecondAd ad = mIndexData.getAd();
        GlideApp.with(this).load(ad.getAd_image()).into(ivSecondHead);
        // The ad URL is kept on the image's tag and read back when the image is clicked.
        ivSecondHead.setTag(R.id.tag_url, ad.getAd_url());
    }

    @OnClick({R.id.iv_second_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_second_head:
                WebViewActivity.launch(getActivity(), "", (String) view.getTag(R.id.tag_url));
                break;
            default:
                break;
        }
    }

}
