/*
 * A two-level category browser. Once the activity exists it fetches the top-level categories,
 * fills the left list, and sets up a four-column grid for subcategories. When the adapter first
 * draws the remembered row, it simulates a click on it. That click shows the category's ad and
 * fetches its subcategories into the grid. Tapping a subcategory opens the commodity list for its
 * id, and tapping the ad opens its URL in a web view. The selected row is carried across
 * recreation in the saved state.
 */
package com.talriza.dabenzgm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.activity.BaseActivity;
import com.talriza.dabenzgm.activity.CommodityListActivity;
import com.talriza.dabenzgm.activity.WebViewActivity;
import com.talriza.dabenzgm.adapter.SubCategoryAdapter;
import com.talriza.dabenzgm.entity.CateInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.SecondCateInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryFragment extends BaseFragment implements MultiItemTypeAdapter.OnItemClickListener {
    @BindView(R.id.lv_category)
    ListView lvCategory;
    @BindView(R.id.rlv_sub_category)
    RecyclerView rlvSubCategory;
    @BindView(R.id.iv_category_ad)
    ImageView ivCateAd;
    private BaseActivity activity;

    private List<CateInfo> cateInfos = new ArrayList<>();
    /**
     * Makes sure the automatic click fires only once, and not every time the list redraws the
     * remembered row.
     */
    private boolean ifFirst = true;
    private List<SecondCateInfo> subCateInfos = new ArrayList<>();
    private SubCategoryAdapter mSubCategoryAdapter;
    /**
     * -1 means no category has been loaded yet, so the first click always fetches. A repeat click
     * on the category already shown fetches nothing.
     */
    private int currentParentId = -1;
    /**
     * Index of the selected top-level row. It is saved in onSaveInstanceState and read back in
     * onActivityCreated under the same key.
     */
    private int currentActivated = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            currentActivated = savedInstanceState.getInt("currentActivated", 0);
        }
        activity = (BaseActivity) getActivity();
        requestData();
    }

    private void requestData() {
        requestFirstCate();
    }

    private void requestFirstCate() {
        activity.showProgressDialog("正在加载数据");
        Call<BaseResponse<List<CateInfo>>> call = RequestUtil.getRetrofitService().getFirstCate();
        call.enqueue(new AbsCallBack<BaseResponse<List<CateInfo>>>() {
            @Override
            public void callBack(Call<BaseResponse<List<CateInfo>>> call, Response<BaseResponse<List<CateInfo>>> response, int code) {
                activity.dismissProgressDialog();
                // Without a view the screen was left before the reply, so there is nothing to fill.
                if (code == RequestUtil.SUCCESS && getView() != null) {
                    cateInfos = response.body().getData();
                    initView();
                }
            }
        });
    }

    /**
     * Must run only after cateInfos is filled, because the list adapter is built over that list.
     */
    private void initView() {
        lvCategory.setAdapter(new CommonAdapter<CateInfo>(getActivity(),
                R.layout.layout_item_category_title, cateInfos) {
            @Override
            protected void convert(ViewHolder viewHolder, CateInfo item, int position) {
                viewHolder.setText(R.id.tv_category_name, item.getName());
                // performItemClick goes to the @OnItemClick handler below. For example, after
                // restoring currentActivated 2, drawing row 2 selects that category without the
                // user tapping it.
                if (position == currentActivated && ifFirst) {
                    ifFirst = false;
                    lvCategory.performItemClick(null, position, 0);
                }
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlvSubCategory.setLayoutManager(gridLayoutManager);
        mSubCategoryAdapter = new SubCategoryAdapter(getActivity(), R.layout.layout_item_sub_category, subCateInfos);
        mSubCategoryAdapter.setOnItemClickListener(this);
        rlvSubCategory.setAdapter(mSubCategoryAdapter);

    }

    @OnItemClick(R.id.lv_category)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentActivated = position;
        // The position is checked against the list size before it is used as an index.
        if (cateInfos != null && cateInfos.size() > position) {
            int parentId = cateInfos.get(position).getId();
            if (parentId != currentParentId) {
                currentParentId = parentId;
                setAd(cateInfos.get(position));
                requestSecondCate(currentParentId);
            }
        }
    }

    private void setAd(CateInfo info) {
        String imageUrl = info.getAd_image();
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideApp.with(this).load(imageUrl).into(ivCateAd);
            ivCateAd.setVisibility(View.VISIBLE);
            // The ad URL is stored on the image's tag, so onViewClicked opens the URL of whichever
            // category is shown. An empty string means there is nothing to open.
            ivCateAd.setTag(R.id.tag_url, info.getAd_url());
        } else {
            ivCateAd.setVisibility(View.GONE);
            ivCateAd.setTag(R.id.tag_url, "");
        }
    }

    private void requestSecondCate(int parentId) {
        // The grid is cleared first, so the previous category's subcategories don't stay on screen
        // while the new request runs.
        mSubCategoryAdapter.notifydataChange(new ArrayList<SecondCateInfo>());
        activity.showProgressDialog("正在加载数据");
        Call<BaseResponse<List<SecondCateInfo>>> call = RequestUtil.getRetrofitService().getSecondCate(parentId);
        call.enqueue(new AbsCallBack<BaseResponse<List<SecondCateInfo>>>() {
            @Override
            public void callBack(Call<BaseResponse<List<SecondCateInfo>>> call, Response<BaseResponse<List<SecondCateInfo>>> response, int code) {
                activity.dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    // The grid click handler reads this same field, so a grid position always maps
                    // to the list the grid is showing.
                    subCateInfos = response.body().getData();
                    notifySecondCateChange();
                }
            }
        });
    }

    private void notifySecondCateChange() {
        mSubCategoryAdapter.notifydataChange(subCateInfos);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.layout_fragment_category;
    }

    @Override
    public boolean showSearch() {
        return true;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        CommodityListActivity.launch(getActivity(), subCateInfos.get(position).getId());
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @OnClick(R.id.iv_category_ad)
    public void onViewClicked(View view) {
        String url = (String) view.getTag(R.id.tag_url);
        // An empty tag, which is set when a category has no ad image, opens nothing.
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.launch(getActivity(), "", url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentActivated", currentActivated);
    }
}
