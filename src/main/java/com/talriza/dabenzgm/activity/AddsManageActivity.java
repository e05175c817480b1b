/*
 * Lists the user's shipping addresses page by page and forwards edit, add and set-default actions.
 * requestData either reloads page 1 behind a progress dialog or, while isLoadMore is set, appends
 * the next page. Scroll callbacks call loadMore when the list comes to rest at the bottom. Edit
 * and new-address screens are opened for result, and a RESULT_OK return from either reloads from
 * page 1. When the screen is launched with needBack true, tapping a row returns that address to
 * the caller as the "data" extra.
 */
package com.talriza.dabenzgm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.AddressAdapter;
import com.talriza.dabenzgm.entity.AddressInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.AddsResponse;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 收货地址管理
 */

public class AddsManageActivity extends BaseActivity implements AddressAdapter.AddressManageInterface, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @BindView(R.id.lv_adds)
    ListView lvAdds;
    @BindView(R.id.tv_no_adds)
    TextView tvNoAdds;

    private AddressAdapter mAdapter;
    private List<AddressInfo> adds = new ArrayList<>();
    /**
     * Last successful page response, kept so loadMore can read last_page. It is set before
     * initView attaches the scroll listener, so loadMore never sees it unset.
     */
    private AddsResponse addsResponse;
    /**
     * One-based page to request next. It is reset on reload, raised by loadMore, and rolled back
     * when a request fails.
     */
    private int page = 1;
    /**
     * Set by every onScroll callback and cleared when a load-more fires, so each load-more needs
     * fresh scroll activity before it.
     */
    private boolean isScrolling;
    /**
     * Marks an append in flight. It blocks duplicate loadMore calls and tells requestData to
     * append rather than replace, and it is cleared in every callback.
     */
    private boolean isLoadMore;

    private AddressInfo mChoseInfo;
    /**
     * When true, the screen acts as a picker and row taps finish it with a result.
     */
    private boolean needback;

    private static final String NEED_BACK_TAG = "needBack";

    public static void launch(Context context) {
        Intent intent = new Intent(context, AddsManageActivity.class);
        context.startActivity(intent);
    }

    public static final int REQUEST_CODE = 2;

    public static void launchForResult(Activity context, boolean needback) {
        Intent intent = new Intent(context, AddsManageActivity.class);
        intent.putExtra(NEED_BACK_TAG, needback);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adds_manage);
        ButterKnife.bind(this);
        needback = getIntent().getBooleanExtra(NEED_BACK_TAG, false);
        requestData();
    }

    private void initView() {
        // A new adapter is built on every reload because the list reference is replaced. An empty
        // result clears the adapter and shows the placeholder text.
        if (adds != null && adds.size() > 0) {
            tvNoAdds.setVisibility(View.GONE);
            mAdapter = new AddressAdapter(this, R.layout.layout_item_adds, adds);
            mAdapter.setManageInterface(this);
            lvAdds.setAdapter(mAdapter);
            lvAdds.setOnScrollListener(this);
            lvAdds.setOnItemClickListener(this);
        } else {
            tvNoAdds.setVisibility(View.VISIBLE);
            lvAdds.setAdapter(null);
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // A reload always starts again at page 1. An append skips the dialog and keeps the page
        // that loadMore has already raised.
        if (!isLoadMore) {
            page = 1;
            showProgressDialog("正在加载收货地址...");
        }
        Call<BaseResponse<AddsResponse>> call = RequestUtil.getRetrofitService().getAddress(SpUtil.geToken(this), page);
        call.enqueue(new AbsCallBack<BaseResponse<AddsResponse>>() {
            @Override
            public void callBack(Call<BaseResponse<AddsResponse>> call, Response<BaseResponse<AddsResponse>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    addsResponse = response.body().getData();
                    if (addsResponse != null) {
                        if (isLoadMore) {
                            adds.addAll(addsResponse.getData());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A reload swaps in the new list reference, which the old adapter
                            // doesn't hold, so initView rebuilds the adapter.
                            adds = addsResponse.getData();
                            initView();
                        }
                    }
                } else {
                    // A failed append rolls the page back. For example, a failed request for page
                    // 3 leaves page at 2, so the next loadMore asks for 3 again.
                    if (page > 1) {
                        page--;
                    }
                    if (code == RequestUtil.token_Invalid) {
                        LoginActivity.launchForResult(AddsManageActivity.this);
                    }
                }
                isLoadMore = false;
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.rl_add_adds})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_add_adds:
                NewAddressActivity.launchForResult(this);
                break;
        }
    }

    /**
     * 设置默认收货地址
     *
     * @param position
     * @param info
     */
    @Override
    public void setDefalutAddress(int position, final AddressInfo info) {
        // No progress dialog is shown and the list is not refreshed. Only success gives feedback,
        // as a toast.
        Call<BaseResponse> call = RequestUtil.getRetrofitService().setDefaultAdds(SpUtil.geToken(this), info.getId());
        call.enqueue(new AbsCallBack<BaseResponse>() {
            @Override
            public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    showShortToast("设置默认地址成功");
                }
            }
        });
    }

    /**
     * 修改收货地址
     *
     * @param position
     * @param info
     */
    @Override
    public void editAddress(int position, AddressInfo info) {
        AddsEditActivity.launchForResult(this, info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both an edit or delete and a new address reload the whole list from page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AddsEditActivity.REQUEST_CODE:
                    requestData();
                    break;
                case NewAddressActivity.REQUEST_NEW_ADDS:
                    requestData();
                    break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isScrolling && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                ViewUtil.isSlideToBottom(view)) {
            isScrolling = false;

            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isScrolling = true;
    }

    private void loadMore() {
        if (isLoadMore) return;
        // For example, page 2 with last_page 2 only shows the toast, while page 1 with last_page 3
        // moves to page 2 and appends it.
        if (page >= addsResponse.getLast_page()) {
            showShortToast("没有更多数据了...");
        } else {
            isLoadMore = true;
            page++;
            requestData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (needback) {
            // Without needback a row tap does nothing. With it, the tapped address is returned as
            // the "data" extra.
            mChoseInfo = adds.get(position);
            Intent intent = new Intent();
            intent.putExtra("data", mChoseInfo);    //返回选择的收货地址信息
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
