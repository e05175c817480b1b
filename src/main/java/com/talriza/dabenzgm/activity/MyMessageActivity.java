/*
 * Shows the signed-in user's messages as a paged list. onCreate calls requestData, which reads the
 * saved token; with no token it opens the login screen, and onActivityResult either reloads from
 * page 1 or closes this screen. A fresh load replaces the list and initView builds the adapter and
 * listeners. A scroll that stops at the bottom calls loadMore, which raises the page and sends a
 * request that appends its results. isLoadMore decides between appending and replacing, and it
 * blocks overlapping page requests.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.MyMessageAdapter;
import com.talriza.dabenzgm.entity.MessageInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.MessageResponse;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 *  我的消息
 */

public class MyMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.lv_my_message)
    ListView lvMyMessage;

    @BindView(R.id.tv_no_message)
    TextView tvNoMessage;

    /**
     * Page to ask the server for: 1 on a fresh load, raised by loadMore and moved back if that
     * load fails.
     */
    private int page;
    private List<MessageInfo> messageInfos = new ArrayList<>();
    /**
     * Last successful response; loadMore reads its last page count, so paging only works after one
     * load has succeeded.
     */
    private MessageResponse messageResponse;
    /**
     * True while an append request is in flight; requestData reads it to keep the raised page and
     * append, and the callback clears it.
     */
    private boolean isLoadMore;
    private boolean isScrolling;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ButterKnife.bind(this);

        requestData();
    }

    private void requestData() {
        String token = SpUtil.geToken(this);
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showLong("请先登录");
            LoginActivity.launchForResult(this);
            // No request runs, so a load-more that got here is over.
            isLoadMore = false;
        } else {
            // A fresh load restarts at page 1 behind a progress dialog, while a load-more keeps
            // the page loadMore already raised and shows no dialog.
            if (!isLoadMore) {
                page = 1;
                showProgressDialog("正在获取消息列表...");
            }
            Call<BaseResponse<MessageResponse>> call = RequestUtil.getRetrofitService().message(token, page);
            call.enqueue(new AbsCallBack<BaseResponse<MessageResponse>>() {
                @Override
                public void callBack(Call<BaseResponse<MessageResponse>> call, Response<BaseResponse<MessageResponse>> response, int code) {
                    dismissProgressDialog();
                    if (code == RequestUtil.SUCCESS) {
                        messageResponse = response.body().getData();
                        if (isLoadMore) {
                            messageInfos.addAll(messageResponse.getData());
                            ((BaseAdapter)lvMyMessage.getAdapter()).notifyDataSetChanged();
                        } else {
                            // Replaces the whole list, so initView builds a new adapter over it
                            // rather than notifying the old one.
                            messageInfos = messageResponse.getData();
                            initView();
                        }
                    } else {
                        // Undoes the raise made by loadMore so the next scroll retries the same
                        // page: page 3 fails, goes back to 2, and the next loadMore asks for 3
                        // again. The page > 1 check keeps a failed first load at 1.
                        if (page > 1) {
                            page--;
                        }
                        if (code == RequestUtil.token_Invalid) {
                            LoginActivity.launchForResult(MyMessageActivity.this);
                        }
                    }
                    // Cleared after both success and failure so later scrolls can start another
                    // page.
                    isLoadMore = false;
                }
            });
        }
    }

    private void initView() {
        // A null or empty list only shows the empty label; no scroll listener is set, so paging
        // cannot start.
        if (messageInfos != null && messageInfos.size() > 0) {
            tvNoMessage.setVisibility(View.GONE);
            lvMyMessage.setAdapter(new MyMessageAdapter(this, R.layout.layout_item_message, messageInfos));
            lvMyMessage.setOnItemClickListener(this);
            lvMyMessage.setOnScrollListener(this);
        } else {
            tvNoMessage.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            // A successful login reloads from page 1; any other result closes the screen, because
            // the list needs a login.
            if (resultCode == RESULT_OK) {
                page = 1;
                requestData();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageInfo msg = messageInfos.get(position);
        // Rows with empty content do nothing on click.
        if (!TextUtils.isEmpty(msg.getContent())){
            WebViewActivity.launch(this, "", msg.getContent(), true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only after a real scroll that ends idle at the bottom; isScrolling is
        // reset so a later idle state with no new scroll does not load again.
        if (isScrolling && scrollState == SCROLL_STATE_IDLE && ViewUtil.isSlideToBottom(view)) {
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
            // Stops at the server's last page: on page 3 with last_page 3 it shows a toast and
            // sends no request.
            if (page >= messageResponse.getLast_page()) {
                showShortToast("没有更多数据了...");
            } else {
                isLoadMore = true;
                page++;
                requestData();
            }
        }
    }
}
