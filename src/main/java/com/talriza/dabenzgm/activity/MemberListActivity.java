/*
 * Shows a team's members in a RecyclerView, loaded page by page from the member endpoint with the
 * saved token and the teamId extra. A first request resets to page 1 and builds the list view once
 * data arrives. Scrolling to the bottom raises the page and appends the next page to the same
 * list. isLoadMore marks which kind of request is in flight, and an invalid token sends the user
 * to LoginActivity.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.MemberListAdapter;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.MemberResponse;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.ViewUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MemberListActivity extends BaseActivity {

  private static final String TAG_TEAM_ID = "teamId";
  @BindView(R.id.rcl_my_member)
  RecyclerView rclMyMember;
  /**
   * One-based page number. It is raised before a load-more request and lowered again if that
   * request fails.
   */
  private int page = 1;
  private MemberListAdapter mAdapter;
  /**
   * Set by any scroll movement and cleared when a bottom load starts, so one gesture triggers at
   * most one loadMore.
   */
  private boolean isScrolling;
  /**
   * True while a next-page request is running. It blocks further loadMore calls and is cleared at
   * the end of every callback.
   */
  private boolean isLoadMore;
  private MemberResponse memberResponse;
  private int teamId;
  private List<MemberResponse.Member> lists;

  public static void launch(Context context, int teamId) {
    Intent intent = new Intent(context, MemberListActivity.class);
    intent.putExtra(TAG_TEAM_ID, teamId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_list);
    ButterKnife.bind(this);
    // A missing extra gives team 0.
    teamId = getIntent().getIntExtra(TAG_TEAM_ID, 0);
    // requestData runs first, so initView here still sees lists as null and builds nothing; the
    // view is built from the callback once the first page arrives.
    requestData();
    initView();
  }

  private void initView() {
    if (lists != null) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      rclMyMember.setLayoutManager(layoutManager);
      mAdapter = new MemberListAdapter(this, R.layout.layout_item_mymember, lists);
      rclMyMember.setAdapter(mAdapter);
      rclMyMember.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          if (isScrolling && (newState) == RecyclerView.SCROLL_STATE_IDLE) {
            if (ViewUtil.isSlideToBottom(recyclerView)) {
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
    }
  }

  private void loadMore() {
    if (!isLoadMore) {
      // This needs memberResponse from a finished request. For example, page 2 with last_page 2
      // shows the toast, while page 1 with last_page 3 requests page 2.
      if (page >= memberResponse.getLast_page()) {
        showShortToast("没有更多数据了...");
      } else {
        page++;
        isLoadMore = true;
        requestData();
      }
    }
  }

  private void requestData() {
    if (!isLoadMore) {
      page = 1;
      showProgressDialog("正在获取成员列表...");
    }
    Call<BaseResponse<MemberResponse>> call = RequestUtil.getRetrofitService()
        .member(SpUtil.geToken(this), teamId, page);
    call.enqueue(new AbsCallBack<BaseResponse<MemberResponse>>() {
      @Override
      public void callBack(Call<BaseResponse<MemberResponse>> call,
          Response<BaseResponse<MemberResponse>> response, int code) {
        dismissProgressDialog();
        if (code == RequestUtil.SUCCESS) {
          memberResponse = response.body().getData();
          if (isLoadMore) {
            lists.addAll(memberResponse.getData());
            mAdapter.notifyDataSetChanged();
          } else {
            lists = memberResponse.getData();
            initView();
          }
        } else {
          // Undoes the increment from loadMore, so the failed page is requested again next time.
          if (page > 1) {
            page--;
          }

          if (code == RequestUtil.token_Invalid) {
            LoginActivity.launchForResult(MemberListActivity.this);
          }
        }
        isLoadMore = false;
      }
    });
  }

  @OnClick(R.id.iv_back)
  public void onViewClicked() {
    onBackPressed();
  }
}
