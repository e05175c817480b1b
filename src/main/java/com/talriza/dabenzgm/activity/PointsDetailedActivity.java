/*
 * Shows the user's point records as a paged list. A fresh load asks for page 1 behind a progress
 * dialog and builds the adapter. A scroll that comes to rest at the bottom calls loadMore, which
 * asks for the next page until the last page reported by the previous response is reached. The
 * isLoadMore flag tells the shared response handler whether to replace the list or append to it,
 * and a failed page request rolls the page number back.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.PointsDetailedAdapter;
import com.talriza.dabenzgm.entity.PointsInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.PointListResponse;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.ViewUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PointsDetailedActivity extends BaseActivity implements AbsListView.OnScrollListener {

    @BindView(R.id.lv_points_detailed)
    ListView lvPointsDetailed;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * Latest page response; loadMore reads its last page, which is safe because the scroll
     * listener is attached only after a successful first load with data.
     */
    private PointListResponse pointListResponse;
    /**
     * One-based page number of the most recently requested page.
     */
    private int page;
    /**
     * True from loadMore until its response arrives, which also stops a second page request while
     * one is pending.
     */
    private boolean isLoadMore;
    /**
     * Set by any scroll callback and cleared when a load is started, so a bottom hit triggers a
     * load only after the list has moved again.
     */
    private boolean isScrolling;
    List<PointsInfo> infos;
    PointsDetailedAdapter mAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PointsDetailedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_detailed);
        ButterKnife.bind(this);

        requestData();
    }

    private void requestData() {
        // A fresh load resets paging and shows the dialog; a load-more request keeps the page
        // number loadMore set and shows no dialog.
        if (!isLoadMore) {
            page = 1;
            showProgressDialog("正在加载数据...");
        }
        Call<BaseResponse<PointListResponse>> call = RequestUtil.getRetrofitService().scoreList(SpUtil.geToken(this), page);
        call.enqueue(new AbsCallBack<BaseResponse<PointListResponse>>() {
            @Override
            public void callBack(Call<BaseResponse<PointListResponse>> call, Response<BaseResponse<PointListResponse>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    pointListResponse = response.body().getData();
                    if (isLoadMore) {
                        //加载更多
                        infos.addAll(pointListResponse.getData());
                        // The new rows were appended to the same list the adapter holds, so
                        // notifying is enough to display them.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Replaces the list and builds a new adapter around it in initView.
                        infos = pointListResponse.getData();
                        initView();
                    }
                } else {
                    // Undoes loadMore's increment so the same page is requested again next time;
                    // for example, a failed page 3 sets page back to 2.
                    if (page > 1) {
                        page--;
                    }
                    if (code == RequestUtil.token_Invalid) {
                        LoginActivity.launchForResult(PointsDetailedActivity.this);
                    }
                }
                // Cleared on every outcome so that later bottom hits can load again.
                isLoadMore = false;
            }
        });
    }

    private void initView() {
        // With no rows, the empty-state text shows and no scroll listener is attached, so paging
        // never starts.
        if (infos != null && infos.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            mAdapter = new PointsDetailedAdapter(this, R.layout.item_points_detailed, infos);
            lvPointsDetailed.setAdapter(mAdapter);
            lvPointsDetailed.setOnScrollListener(this);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.REQUEST_LOGIN && resultCode == RESULT_OK) {
            requestData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when the list has moved, has come to rest, and sits at the bottom.
        if (isScrolling && (scrollState == SCROLL_STATE_IDLE) && ViewUtil.isSlideToBottom(view)) {
            isScrolling = false;
            loadMore();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isScrolling = true;
    }

    private void loadMore() {
        if (!isLoadMore) {
            // With last page 3 and page 3 loaded, this shows the no-more-data toast instead of
            // sending a request.
            if (page >= pointListResponse.getLast_page()) {
                showShortToast("没有更多数据了...");
            } else {
                isLoadMore = true;
                page++;
                requestData();
            }
        }
    }
}
