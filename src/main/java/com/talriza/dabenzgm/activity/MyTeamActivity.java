/*
 * Shows the signed-in user's team list, fetched page by page from the server. onCreate asks for
 * page 1, and the callback either replaces the list and builds the RecyclerView in initView, or,
 * during a load-more, appends to the same list and refreshes the adapter. A scroll listener calls
 * loadMore when the list comes to rest at the bottom; loadMore raises page and calls requestData
 * again with isLoadMore set. Tapping a row opens that team's member list. An invalid token sends
 * the user to login, and the login result either reloads the list or closes the page.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.MyTeamAdapter;
import com.talriza.dabenzgm.entity.TeamInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.TeamResponse;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.ViewUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的团队页面
 */
public class MyTeamActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener {
    @BindView(R.id.rcl_my_team)
    RecyclerView rclMyTeam;
    @BindView(R.id.tv_no_team)
    TextView tvNoTeam;

    private MyTeamAdapter myTeamAdapter;
    /**
     * Backs the adapter. Later pages are appended into this same list instance, so the activity
     * and the adapter always see the same rows.
     */
    private List<TeamInfo> teamInfos;
    /**
     * The latest page response, kept so loadMore can compare page with getLast_page.
     */
    private TeamResponse teamResponse;
    /**
     * The 1-based page number last requested.
     */
    private int page = 1;
    /**
     * Set by every onScrolled call and cleared once a bottom load fires, so an idle state with no
     * scroll before it loads nothing.
     */
    private boolean isScrolling;
    /**
     * True while an appended page is being fetched. loadMore refuses to start a second fetch while
     * it is set, and the callback clears it on success and on failure.
     */
    private boolean isLoadMore;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteam);
        ButterKnife.bind(this);
        requestData();
    }

    private void requestData() {
        // A fresh load goes back to page 1 and shows the dialog. A load-more keeps the page
        // loadMore already raised and shows no dialog.
        if (!isLoadMore) {
            page = 1;
            showProgressDialog("正在获取团队列表...");
        }
        Call<BaseResponse<TeamResponse>> call = RequestUtil.getRetrofitService().teams(SpUtil.geToken(this), page);
        call.enqueue(new AbsCallBack<BaseResponse<TeamResponse>>() {
            @Override
            public void callBack(Call<BaseResponse<TeamResponse>> call, Response<BaseResponse<TeamResponse>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    teamResponse = response.body().getData();
                    // Appending keeps the existing adapter and only notifies it, so the scroll
                    // position is kept.
                    if (isLoadMore) {
                        teamInfos.addAll(teamResponse.getData());
                        myTeamAdapter.notifyDataSetChanged();
                    } else {
                        // A fresh load swaps in the new list and rebuilds the adapter through
                        // initView.
                        teamInfos = teamResponse.getData();
                        initView();
                    }
                } else {
                    // Undoes loadMore's increment so the next bottom scroll retries the same page,
                    // e.g. 2→3 fails and page goes back to 2. A fresh load stays at 1.
                    if (page > 1)
                        page--;
                    if (code == RequestUtil.token_Invalid)
                        LoginActivity.launchForResult(MyTeamActivity.this);
                }
                // Cleared in every outcome so a later loadMore is not blocked.
                isLoadMore = false;
            }
        });
    }

    private void initView() {
        // With a null or empty list, only the "no team" text is shown. No adapter or scroll
        // listener is attached, so load-more can't start.
        if (teamInfos != null && teamInfos.size() > 0) {
            tvNoTeam.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rclMyTeam.setLayoutManager(layoutManager);
            myTeamAdapter = new MyTeamAdapter(this, R.layout.layout_item_myteam, teamInfos);
            rclMyTeam.setAdapter(myTeamAdapter);
            myTeamAdapter.setOnItemClickListener(this);
            rclMyTeam.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 当不滑动时
                    if (isScrolling && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Loads only when the list has settled at the bottom after a real scroll.
                        if (ViewUtil.isSlideToBottom(recyclerView)) {
                            // Cleared before loadMore so later idle events with no new scroll do
                            // not request again.
                            isScrolling = false;
                            loadMore();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    isScrolling = true;
                }
            });
        }else {
            tvNoTeam.setVisibility(View.VISIBLE);
        }
    }

    // 加载更多
    private void loadMore() {
        if (!isLoadMore) {
            // With last_page 3: at page 3 the user gets a toast; at page 2 page becomes 3 and is
            // requested.
            if (page >= teamResponse.getLast_page()) {
                showShortToast("没有更多数据了...");
            } else {
                page++;
                isLoadMore = true;
                requestData();
            }
        }
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes teamInfos, the list the adapter shows, so the row and its id match.
        MemberListActivity.launch(this, teamInfos.get(position).getId());
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录页返回
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            // isLoadMore was already cleared by the failed callback, so a successful login reloads
            // from page 1. Any other result closes the page, since the list needs a valid token.
            if (resultCode == RESULT_OK)
                requestData();
            else
                finish();
        }
    }
}
