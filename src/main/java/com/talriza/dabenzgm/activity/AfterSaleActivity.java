/*
 * Shows two tabbed lists: orders eligible for an after-sale request, and the record of past
 * requests. Each list has its own page counter, scroll flag, load-more flag and last response, so
 * the two paginate independently. requestData resets both pages and fires the two first-page
 * requests in parallel, and each callback builds only its own list. Scrolling a list to rest at
 * the bottom appends its next page until last_page is reached. The radio group only toggles which
 * list is visible.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.AfterSaleAdapter;
import com.talriza.dabenzgm.adapter.AfterSaleRecordAdapter;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.AfterSaleListResponse;
import com.talriza.dabenzgm.http.response.AfterSaleRecordResponse;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.ViewUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 售后申请和申请记录
 */

public class AfterSaleActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rg_order_type)
    RadioGroup rgOrderType;
    @BindView(R.id.lv_after_sale)
    ListView lvApplyAfterSale;
    @BindView(R.id.lv_apply_history)
    ListView lvAfterSaleHis;
    @BindView(R.id.rbtn_apply_history)
    RadioButton rbtn_apply_history;

    private AfterSaleAdapter afterSaleAdapter;
    private AfterSaleRecordAdapter afterSaleRecordAdapter;
    /**
     * Orders that can receive a request. A reload replaces the reference and a load-more appends
     * to it in place.
     */
    private List<AfterSaleListResponse.OrderInfo> lists;
    private List<AfterSaleRecordResponse.OrderInfo> hisList;
    /**
     * Latest list response, read for last_page when deciding whether more pages exist.
     */
    private AfterSaleListResponse saleListResponse;
    private AfterSaleRecordResponse saleRecordResponse;
    /**
     * Page counters are one-based and separate per tab. They are reset in requestData and rolled
     * back on a failed append.
     */
    private int listsPage = 1;
    private int recordListPage = 1;
    /**
     * Scroll flags are set by any onScroll call and cleared when a load-more fires, so each
     * load-more needs fresh scrolling first.
     */
    private boolean listOnScroll = false;
    /**
     * Load-more flags block a second append for the same tab while one is in flight.
     */
    private boolean listIsLoadMore = false;
    private boolean recordIsLoadMore = false;
    private boolean hisListOnScroll = false;

    public static void launch(Context context) {
        Intent intent = new Intent(context, AfterSaleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);
        ButterKnife.bind(this);

        rgOrderType.setOnCheckedChangeListener(this);

        requestData();
    }

    /**
     * 请求售后申请数据
     */
    private void requestData() {
        // Both counters reset here, so a reload after several appends starts each tab again at
        // page 1.
        listsPage = 1;
        recordListPage = 1;
        // No progress dialog is shown for either request. The two calls can finish in any order,
        // and each callback touches only its own tab's fields.
        Call<BaseResponse<AfterSaleListResponse>> call = RequestUtil.getRetrofitService().afterSaleList(SpUtil.geToken(this), listsPage);
        call.enqueue(new AbsCallBack<BaseResponse<AfterSaleListResponse>>() {
            @Override
            public void callBack(Call<BaseResponse<AfterSaleListResponse>> call, Response<BaseResponse<AfterSaleListResponse>> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    saleListResponse = response.body().getData();
                    // The new list reference replaces the old one, so initAfterSaleView builds a
                    // fresh adapter for it.
                    lists = saleListResponse.getData();
                    initAfterSaleView();
                } else if (code == RequestUtil.token_Invalid) {
                    LoginActivity.launchForResult(AfterSaleActivity.this);
                }
            }
        });

        Call<BaseResponse<AfterSaleRecordResponse>> RecordCall = RequestUtil.getRetrofitService().afterSaleRecord(SpUtil.geToken(this), recordListPage);
        RecordCall.enqueue(new AbsCallBack<BaseResponse<AfterSaleRecordResponse>>() {
            @Override
            public void callBack(Call<BaseResponse<AfterSaleRecordResponse>> call, Response<BaseResponse<AfterSaleRecordResponse>> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    saleRecordResponse = response.body().getData();
                    hisList = saleRecordResponse.getData();
                    initRecordView();
                } else if (code == RequestUtil.token_Invalid) {
                    LoginActivity.launchForResult(AfterSaleActivity.this);
                }
            }
        });
    }

    /**
     * 售后申请
     */
    private void initAfterSaleView() {
        // With an empty list, the old adapter is removed and no scroll listener is attached, so
        // load-more can never trigger for this tab.
        if (lists == null || lists.size() <= 0) {
            lvApplyAfterSale.setAdapter(null);
            return;
        }

        afterSaleAdapter = new AfterSaleAdapter(this, R.layout.layout_item_after_sale, lists);
        lvApplyAfterSale.setAdapter(afterSaleAdapter);
        // A new scroll listener replaces the previous one on each rebuild. Its flags are the
        // shared fields, not per-listener state.
        lvApplyAfterSale.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load-more needs three things: scrolling since the last trigger, an idle scroll
                // state, and the view resting at the bottom.
                if (listOnScroll && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        ViewUtil.isSlideToBottom(view)) {
                    listOnScroll = false;
                    lisLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listOnScroll = true;
            }
        });
    }

    private void lisLoadMore() {
        if (listIsLoadMore) return;

        // For example, page 2 with last_page 2 shows the toast. Page 1 with last_page 4 requests
        // page 2.
        if (listsPage >= saleListResponse.getLast_page()) {
            showShortToast("没有更多数据了...");
        } else {
            // The page is raised before the request and lowered again on failure. For example, a
            // failed request for page 2 brings the counter back to 1, so the next attempt repeats
            // page 2.
            listsPage++;
            listIsLoadMore = true;
            Call<BaseResponse<AfterSaleListResponse>> call = RequestUtil.getRetrofitService().afterSaleList(SpUtil.geToken(this), listsPage);
            call.enqueue(new AbsCallBack<BaseResponse<AfterSaleListResponse>>() {
                @Override
                public void callBack(Call<BaseResponse<AfterSaleListResponse>> call, Response<BaseResponse<AfterSaleListResponse>> response, int code) {
                    // The flag is cleared first so that every outcome, including failure, allows
                    // another load-more.
                    listIsLoadMore = false;
                    if (code == RequestUtil.SUCCESS) {
                        saleListResponse = response.body().getData();
                        // The page is appended to the same list the adapter holds, so a notify is
                        // enough without rebuilding.
                        lists.addAll(saleListResponse.getData());
                        afterSaleAdapter.notifyDataSetChanged();
                    } else {
                        if (listsPage > 1) {
                            listsPage--;
                        }
                        if (code == RequestUtil.token_Invalid) {
                            LoginActivity.launchForResult(AfterSaleActivity.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * 售后申请记录
     */
    private void initRecordView() {
        // When there are no records the view is left as it is and no scroll listener is attached,
        // so record load-more cannot trigger.
        if (hisList != null && hisList.size() > 0) {
            afterSaleRecordAdapter = new AfterSaleRecordAdapter(this, R.layout.layout_item_after_sale, hisList);
            lvAfterSaleHis.setAdapter(afterSaleRecordAdapter);
            lvAfterSaleHis.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (hisListOnScroll && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                            ViewUtil.isSlideToBottom(view)) {
                        hisListOnScroll = false;
                        hisLisLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    hisListOnScroll = true;
                }
            });
        }
    }

    private void hisLisLoadMore() {
        if (recordIsLoadMore) return;

        // Same page rule as lisLoadMore with the branches swapped. For example, page 3 with
        // last_page 3 falls through to the toast.
        if (recordListPage < saleRecordResponse.getLast_page()) {
            recordListPage++;
            recordIsLoadMore = true;
            Call<BaseResponse<AfterSaleRecordResponse>> RecordCall = RequestUtil.getRetrofitService().afterSaleRecord(SpUtil.geToken(this), recordListPage);
            RecordCall.enqueue(new AbsCallBack<BaseResponse<AfterSaleRecordResponse>>() {
                @Override
                public void callBack(Call<BaseResponse<AfterSaleRecordResponse>> call, Response<BaseResponse<AfterSaleRecordResponse>> response, int code) {
                    recordIsLoadMore = false;
                    if (code == RequestUtil.SUCCESS) {
                        saleRecordResponse = response.body().getData();
                        // The records are appended to the list the record adapter was built on, so
                        // notifying redraws the new rows.
                        hisList.addAll(saleRecordResponse.getData());
                        afterSaleRecordAdapter.notifyDataSetChanged();
                    } else {
                        if (recordListPage > 1) {
                            recordListPage--;
                        }
                        if (code == RequestUtil.token_Invalid) {
                            LoginActivity.launchForResult(AfterSaleActivity.this);
                        }
                    }
                }
            });
        } else {
            showShortToast("没有更多数据了...");
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @OnItemClick(R.id.lv_apply_history)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs sends no request, since both lists were loaded up front. It only swaps
        // which list is visible.
        switch (checkedId) {
            case R.id.rbtn_apply_after_sale:
                lvApplyAfterSale.setVisibility(View.VISIBLE);
                lvAfterSaleHis.setVisibility(View.GONE);
                break;
            case R.id.rbtn_apply_history:
                lvApplyAfterSale.setVisibility(View.GONE);
                lvAfterSaleHis.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful return-goods submission, both lists reload from page 1 and the
        // history tab is checked. The check fires onCheckedChanged, which shows the record list.
        if (requestCode == ReturnGoodsActivity.RQUEST_RETURN_GOODS && resultCode == RESULT_OK) {
            requestData();
            rbtn_apply_history.setChecked(true);
        }
    }
}
