/*
 * Lists products for a category id or a search keyword in a two-column grid, with pull-to-refresh,
 * paging when scrolled to the bottom, keyword search and three sort modes. requestData always
 * reloads page 1 and replaces the list, while loadMore fetches the next page and appends to it.
 * Both share the call, page and commodityListResponse fields, so a reload cancels whatever list
 * request is in flight. The sort buttons and the checked-change handler work together through
 * isCheckedChange to decide between starting ascending and flipping the direction. Tapping an item
 * opens its detail screen.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.baoyz.widget.PullRefreshLayout;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.CommodityAdapter;
import com.talriza.dabenzgm.customview.recyclerview.MyDividerGridItemDecoration;
import com.talriza.dabenzgm.entity.CommodityInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.CommodityListResponse;
import com.talriza.dabenzgm.utils.ViewUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CommodityListActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener {

    private static final String cateIdTag = "cateId";
    private static final String keyWordTag = "keyword";

    /**
     * Sort field and direction values passed unchanged to the list request.
     */
    public static final String SORT_JG="jg";//价格排序
    public static final String SORT_XL="xl";//销量排序
    public static final String SORT_ZH="zh";//综合排序
    public static final String ASC="asc";
    public static final String DESC="DESC";

    @BindView(R.id.rg_commodity_screen)
    RadioGroup rgCommodityScreen;

    @BindView(R.id.rcy_commodity)
    RecyclerView rcyCommodity;
    private CommodityAdapter mCommodityAdapter;
    private List<CommodityInfo> commodityInfos = new ArrayList<CommodityInfo>();

    @BindView(R.id.et_serch)
    EditText etSerch;

    /**
     * The one list request kept for both reload and load-more, so requestData can cancel either.
     */
    Call<BaseResponse<CommodityListResponse>> call;
    private int cateId;
    private String keyWord;

    /**
     * Last page requested. Reloads reset it to 1, loadMore advances it, and a failed load-more
     * moves it back.
     */
    private int page = 1;
    private String sort=SORT_ZH;
    private String sort_type=ASC;

    @BindView(R.id.PullRefreshLayout)
    PullRefreshLayout layout;

    private CommodityListResponse commodityListResponse;
    /**
     * Set by the checked-change callback and consumed by onSortChange to tell a newly chosen sort
     * button from a repeat tap.
     */
    private boolean isCheckedChange = false;

    /**
     * Stops load-more requests from overlapping; it is cleared when the response returns.
     */
    private boolean isLoadMore = false;
    /**
     * Set by any scroll movement and cleared when a load-more starts, so a gesture that ends at
     * the bottom triggers at most one load.
     */
    private boolean isScrolling;

    /**
     * Opens the list for a keyword search; cateId then defaults to 0 in onCreate.
     */
    public static void launch(Context content, String keyWord) {
        Intent intent = new Intent(content, CommodityListActivity.class);
        intent.putExtra(keyWordTag, keyWord);
        content.startActivity(intent);
    }

    /**
     * Opens the list for a category; keyWord is then null in onCreate.
     */
    public static void launch(Context content, int cateId) {
        Intent intent = new Intent(content, CommodityListActivity.class);
        intent.putExtra(cateIdTag, cateId);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        ButterKnife.bind(this);
        cateId = getIntent().getIntExtra(cateIdTag, 0);
        keyWord = getIntent().getStringExtra(keyWordTag);
        initView();
        requestData();
    }

    /**
     * Cancels any pending list request first, so a slower earlier response cannot overwrite a
     * newer one.
     */
    private void requestData() {
        if (call != null) {
            call.cancel();
        }
        page=1;
        layout.setRefreshing(true);
        call = RequestUtil.getRetrofitService().lists(page, cateId, keyWord,sort,sort_type);
        call.enqueue(new AbsCallBack<BaseResponse<CommodityListResponse>>() {
            @Override
            public void callBack(Call<BaseResponse<CommodityListResponse>> call, Response<BaseResponse<CommodityListResponse>> response, int code) {
                layout.setRefreshing(false);
                if (code == RequestUtil.SUCCESS) {
                    commodityListResponse = response.body().getData();
                    // Replaces the whole list with page 1, so a reload never keeps items from
                    // earlier pages.
                    commodityInfos = commodityListResponse.getData();
                    notifyDataChange();
                }
            }
        });
    }

    private void initView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        rcyCommodity.setLayoutManager(gridLayoutManager);
        mCommodityAdapter = new CommodityAdapter(this, R.layout.layout_item_commodity, commodityInfos);
        rcyCommodity.setAdapter(mCommodityAdapter);
        mCommodityAdapter.setOnItemClickListener(this);
        rcyCommodity.addItemDecoration(new MyDividerGridItemDecoration(this));
        rcyCommodity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when a scroll settles with the list at its bottom.
                if (isScrolling&&newState==RecyclerView.SCROLL_STATE_IDLE) {
                    if (ViewUtil.isSlideToBottom(recyclerView)) {
                        isScrolling=false;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                isScrolling=true;

                // Pull-to-refresh is enabled only while the list is at its top, so pulling down
                // elsewhere scrolls the list instead.
                if (ViewUtil.isSlideToTop(recyclerView)){
                    layout.setEnabled(true);
                }else{
                    layout.setEnabled(false);
                }
            }
        });

        etSerch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard();
                    search();
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });

        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                requestData();
            }
        });
    }

    /**
     * Needs commodityListResponse from an earlier successful load to know the last page. For
     * example, on page 3 of 3 it only shows a toast; on page 2 of 3 it requests page 3 and appends
     * its items.
     */
    private void loadMore() {
        if (!isLoadMore){
            if (page>=commodityListResponse.getLast_page()){
                showShortToast("没有更多数据了...");
            }else {
                isLoadMore=true;
                page+=1;
                call= RequestUtil.getRetrofitService().lists(page, cateId, keyWord,sort,sort_type);
                call.enqueue(new AbsCallBack<BaseResponse<CommodityListResponse>>() {
                    @Override
                    public void callBack(Call<BaseResponse<CommodityListResponse>> call, Response<BaseResponse<CommodityListResponse>> response, int code) {
                        isLoadMore=false;
                        if(code==RequestUtil.SUCCESS){
                            commodityListResponse=response.body().getData();
                            commodityInfos.addAll(commodityListResponse.getData());
                            notifyDataChange();
                        }else {
                            // Undoes the page increment so the next scroll retries the same page;
                            // the check keeps page at least 1.
                            if (page>1){
                                page-=1;
                            }
                        }
                    }
                });
            }
        }
    }

    private void notifyDataChange() {
        mCommodityAdapter.refresh(commodityInfos);
    }

    @OnClick({R.id.iv_msg, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_msg:
                MyMessageActivity.launch(CommodityListActivity.this);
                break;
            case R.id.tv_search:
                search();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the keyword from the search box and resets sorting to comprehensive ascending; the
     * cateId from the launch intent still applies.
     */
    private void search() {
        keyWord = etSerch.getText().toString();
        if (TextUtils.isEmpty(keyWord)) {
            showShortToast("请输入关键字");
        } else {
            hideKeyboard();
            sort=SORT_ZH;
            sort_type=ASC;
            page=1;
            requestData();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(etSerch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * For a radio button the checked change fires before the click, and only when a new button
     * becomes checked. For example, first tapping price switches to jg with isCheckedChange set,
     * so the order starts at asc; tapping price again brings no checked change, so asc flips to
     * DESC.
     */
    @OnClick({R.id.rbtn_sort_comprehensive, R.id.rbtn_sort_sales_volume, R.id.rbtn_sort_price})
    public void onSortChange(View view) {
        switch (view.getId()) {
            case R.id.rbtn_sort_comprehensive:
                sort=SORT_ZH;
                break;
            case R.id.rbtn_sort_sales_volume:
                sort=SORT_XL;
                break;
            case R.id.rbtn_sort_price:
                sort=SORT_JG;
                break;
            default:
                break;
        }
        page=1;
        if (isCheckedChange){
            isCheckedChange=false;
            sort_type=ASC;
        }else {
            // Compares by reference, which works because sort_type only ever holds the ASC or DESC
            // constant.
            sort_type=sort_type==ASC?DESC:ASC;
        }
        requestData();

    }

    @OnCheckedChanged({R.id.rbtn_sort_comprehensive, R.id.rbtn_sort_sales_volume, R.id.rbtn_sort_price})
    public void onCheckedChange(CompoundButton button, boolean isChecked) {
        isCheckedChange = true;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes commodityInfos, the list last passed to the adapter.
        CommodityDetailsActivity.launch(this, commodityInfos.get(position).getId());
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long presses are not consumed.
        return false;
    }
}
