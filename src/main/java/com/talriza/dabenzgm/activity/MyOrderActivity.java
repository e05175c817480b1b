/*
 * Lists the user's orders under four filter tabs, with paging and order actions. launch stores a
 * type in the intent; onCreate and onNewIntent read it in setCheckedButton and check the matching
 * radio button. onCheckedChanged then sets orderType, clears the shown list and calls requestData
 * for page 1. getCall maps orderType and page to one of four endpoints, and both requestData and
 * loadMore use it, storing the request in the shared call field. The adapter calls back here to
 * cancel, confirm receipt or pay. A long press asks before deleting an order. When the server
 * reports an invalid token the login screen opens, and a successful login reloads the list.
 */
package com.talriza.dabenzgm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.MyExpandableListViewAdapter;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.OrderListResponse;
import com.talriza.dabenzgm.utils.SpUtil;
import com.talriza.dabenzgm.utils.ViewUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MyExpandableListViewAdapter.OrderActionCallback, AbsListView.OnScrollListener {

    @Retention(RetentionPolicy.SOURCE)
    private @interface OrderType {

    }

    /**
     * Filter codes carried in the launch extra and kept in orderType; getCall maps each one to an
     * endpoint.
     */
    public static final int TYPE_ALL = 0x10;
    public static final int TYPE_PENDING_PAY = 0x20;
    public static final int TYPE_PENDING_DELIVER = 0x30;
    public static final int TYPE_PENDING_RECEIPT = 0x40;
    /**
     * Intent extra key that holds the filter code.
     */
    private static final String TYPETAG = "OrderType";
    @BindView(R.id.expanded_lv)
    ExpandableListView expandableListView;
    @BindView(R.id.rg_order_type)
    RadioGroup rgOrderType;
    @BindView(R.id.rbtn_all)
    RadioButton rbtnAll;
    @BindView(R.id.rbtn_pending_pay)
    RadioButton rbtnPendingPay;
    @BindView(R.id.rbtn_pending_deliver)
    RadioButton rbtnPendingDeliver;
    @BindView(R.id.rbtn_pending_receipt)
    RadioButton rbtnPendingReceipt;

    /**
     * Orders from the last fresh load, with later pages appended by loadMore; clearData empties
     * it, and the long-press handler indexes it by group position.
     */
    private List<OrderListResponse.OrderInfo> orderInfos;
    private MyExpandableListViewAdapter adapter;
    private int orderType = TYPE_ALL;
    private int page = 1;
    /**
     * Latest list response; loadMore compares page with its last page.
     */
    private OrderListResponse orderListResponse;
    /**
     * True while a next-page request is in flight, so more scroll events don't stack requests.
     */
    private boolean isLoadMore;
    /**
     * Set by onScroll and reset when a load starts, so only an actual scroll that ends at the
     * bottom loads more.
     */
    private boolean onScroll = false;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra(TYPETAG, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);

        rgOrderType.setOnCheckedChangeListener(this);
        setCheckedButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setCheckedButton();
    }

    private void initView() {
        // A null or empty result leaves the view untouched, with no adapter and no listeners set.
        // Otherwise every fresh load builds a new adapter and expands every group. The group click
        // handler returns true to consume the click, so groups can't be collapsed.
        if (orderInfos != null && orderInfos.size() > 0) {
            adapter = new MyExpandableListViewAdapter(MyOrderActivity.this, orderInfos);
            expandableListView.setAdapter(adapter);
            for (int i = 0; i < orderInfos.size(); i++) {
                expandableListView.expandGroup(i);
            }
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            adapter.setCallback(this);
            expandableListView.setOnScrollListener(this);
            expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean consume = false;
                    // Only rows that carry a group-position tag open the delete dialog and consume
                    // the long press; other rows return false.
                    Object o =  view.getTag(R.id.expandableListView_groupPos);
                    if (o != null) {
                        int groupPos = ((int) o);
                        showDelDialog(orderInfos.get(groupPos).getOrder_sn());
                        consume = true;
                    }
                    return consume;
                }
            });
        }
    }

    private void showDelDialog(final String order_sn) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("要删除这项订单吗？")
                .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the order on confirm; on success it shows the server's message
                        // and reloads the list from page 1.
                        Call<BaseResponse> call = RequestUtil.getRetrofitService().delOrder(SpUtil.geToken(MyOrderActivity.this), order_sn);
                        call.enqueue(new AbsCallBack<BaseResponse>() {
                            @Override
                            public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                                if (code == RequestUtil.SUCCESS) {
                                    showShortToast(response.body().getMsg());
                                    requestData();
                                    requestData();
                                } else {
                                    if (code == RequestUtil.token_Invalid) {
                                        LoginActivity.launchForResult(MyOrderActivity.this);
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();
    }

    private void setCheckedButton() {
        // Falls back to TYPE_ALL when there is no extra. The list loads through onCheckedChanged
        // when this changes the checked button. A code outside the four cases checks no button.
        orderType = getIntent().getIntExtra(TYPETAG, TYPE_ALL);
        switch (orderType) {
            case TYPE_ALL:
                rbtnAll.setChecked(true);
                break;
            case TYPE_PENDING_PAY:
                rbtnPendingPay.setChecked(true);
                break;
            case TYPE_PENDING_DELIVER:
                rbtnPendingDeliver.setChecked(true);
                break;
            case TYPE_PENDING_RECEIPT:
                rbtnPendingReceipt.setChecked(true);
                break;
        }
    }

    /**
     * The list request in progress, kept so requestData can cancel it before starting another;
     * loadMore also stores its request here.
     */
    Call<BaseResponse<OrderListResponse>> call;

    private void requestData() {
        // Cancels the earlier request before starting a new one, so a request from the previous
        // filter does not keep running.
        if (call != null) {
            call.cancel();
        }
        // Always fetches page 1 and replaces the list in the callback.
        page = 1;
        call = getCall();
        call.enqueue(new AbsCallBack<BaseResponse<OrderListResponse>>() {

            @Override
            public void callBack(Call<BaseResponse<OrderListResponse>> call, Response<BaseResponse<OrderListResponse>> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    orderListResponse = response.body().getData();
                    orderInfos = orderListResponse.getData();
                    initView();
                } else {
                    if (code == RequestUtil.token_Invalid) {
                        LoginActivity.launchForResult(MyOrderActivity.this);
                    }
                }

            }
        });
    }

    private void loadMore() {
        if (!isLoadMore) {
            // Stops at the last page: on page 2 with last_page 2 it shows a toast and sends no
            // request.
            if (page >= orderListResponse.getLast_page()) {
                showShortToast("没有更多数据了...");
            } else {
                page++;
                call = getCall();
                // Set before sending so further bottom scrolls are ignored until the callback
                // clears it.
                isLoadMore = true;
                call.enqueue(new AbsCallBack<BaseResponse<OrderListResponse>>() {
                    @Override
                    public void callBack(Call<BaseResponse<OrderListResponse>> call, Response<BaseResponse<OrderListResponse>> response, int code) {
                        isLoadMore = false;

                        if (code == RequestUtil.SUCCESS) {
                            orderListResponse = response.body().getData();
                            // Appends the new page, then expands every group again so the new
                            // orders open too.
                            orderInfos.addAll(orderListResponse.getData());
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < orderInfos.size(); i++) {
                                expandableListView.expandGroup(i);
                            }
                        } else {
                            // Moves the page back so the next scroll retries it; page 1 is never
                            // lowered.
                            if (page > 1) {
                                page--;
                            }
                            if (code == RequestUtil.token_Invalid) {
                                LoginActivity.launchForResult(MyOrderActivity.this);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Builds the request for the current orderType and page with the saved token; any other
     * orderType returns null.
     */
    private Call<BaseResponse<OrderListResponse>> getCall() {
        Call<BaseResponse<OrderListResponse>> call = null;
        switch (orderType) {
            case TYPE_ALL:
                call = RequestUtil.getRetrofitService().getAllOrder(SpUtil.geToken(MyOrderActivity.this), page);
                break;
            case TYPE_PENDING_PAY:
                call = RequestUtil.getRetrofitService().getUnpaidOrder(SpUtil.geToken(MyOrderActivity.this), page);
                break;
            case TYPE_PENDING_DELIVER:
                call = RequestUtil.getRetrofitService().getUndeliveryOrder(SpUtil.geToken(MyOrderActivity.this), page);
                break;
            case TYPE_PENDING_RECEIPT:
                call = RequestUtil.getRetrofitService().getUnreceiptOrder(SpUtil.geToken(MyOrderActivity.this), page);
                break;
        }
        return call;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resets paging for the newly picked filter before the request is sent.
        page = 1;
        switch (checkedId) {
            case R.id.rbtn_all:
                // 全部
                orderType = TYPE_ALL;
                break;
            case R.id.rbtn_pending_pay:
                // 待付款
                orderType = TYPE_PENDING_PAY;
                break;
            case R.id.rbtn_pending_deliver:
                // 待发货
                orderType = TYPE_PENDING_DELIVER;
                break;
            case R.id.rbtn_pending_receipt:
                // 待确认收货
                orderType = TYPE_PENDING_RECEIPT;
                break;
        }
        // Empties the shown list first so the old filter's orders disappear while the new request
        // runs.
        clearData();
        requestData();
    }

    private void clearData() {
        // Clears the list in place and refreshes the adapter if one exists; both may still be null
        // before the first successful load.
        if (orderInfos != null) {
            orderInfos.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void orderCancel(String orderCode) {
        // Cancels the order behind a progress dialog; on success it reloads from page 1 so the
        // list reflects the new state.
        showProgressDialog("正在取消订单...");
        Call<BaseResponse> call = RequestUtil.getRetrofitService().cancelOrder(SpUtil.geToken(MyOrderActivity.this), orderCode);
        call.enqueue(new AbsCallBack<BaseResponse>() {
            @Override
            public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    showShortToast("订单已取消");
                    requestData();

                } else {
                    if (code == RequestUtil.token_Invalid) {
                        LoginActivity.launchForResult(MyOrderActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public void oderReceipt(String orderCode) {
        // Confirms receipt and shows the server's message; the list is not reloaded.
        showProgressDialog("正在确认收货...");
        Call<BaseResponse> call = RequestUtil.getRetrofitService().receiptOrder(SpUtil.geToken(MyOrderActivity.this), orderCode);
        call.enqueue(new AbsCallBack<BaseResponse>() {
            @Override
            public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    showShortToast(response.body().getMsg());
                } else {
                    if (code == RequestUtil.token_Invalid) {
                        LoginActivity.launchForResult(MyOrderActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public void pay(OrderListResponse.OrderInfo orderInfo, int goodsNum) {
        // Float.parseFloat throws NumberFormatException if the amount string is not numeric, and
        // NullPointerException if it is null.
        PayActivity.launch(this, orderInfo.getOrder_sn(), Float.parseFloat(orderInfo.getTotal_amount()), goodsNum);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Same trigger as the message list: a scroll that ends idle at the bottom.
        if (onScroll && scrollState == SCROLL_STATE_IDLE && ViewUtil.isSlideToBottom(view)) {
            onScroll = false;
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScroll = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login reloads the list; a cancelled login leaves the screen as it is.
        if (requestCode == LoginActivity.REQUEST_LOGIN && resultCode == RESULT_OK) {
            requestData();
        }
    }
}
