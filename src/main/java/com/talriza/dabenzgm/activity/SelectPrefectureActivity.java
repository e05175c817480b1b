/*
 * Lets the user pick a province, then a city, then an area, each on its own page in a tabbed
 * pager, and returns the joined name and area id. The whole tree is loaded once from the server
 * before any page is built. Each page reports a tap through onSelectedChange, which stores the
 * choice, clears the choices below it, trims the page list and adds the next level's page. Confirm
 * needs all three choices and hands them back as the activity result.
 */
package com.talriza.dabenzgm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.MyPrefectureViewPageAdapter;
import com.talriza.dabenzgm.fragment.AreaFragment;
import com.talriza.dabenzgm.fragment.CityFragment;
import com.talriza.dabenzgm.fragment.PrefectureFragment;
import com.talriza.dabenzgm.fragment.ProvinceFragment;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.PreFectureInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择地址页面
 */

public class SelectPrefectureActivity extends BaseActivity implements PrefectureFragment.SelectedChangeListener {
    public static final int PREFECTURE_RERQUEST = 0x11;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpage)
    ViewPager viewpage;
    MyPrefectureViewPageAdapter adapter;
    /**
     * Page order matches the depth of the choice: index 0 is the province page, 1 the city page
     * and 2 the area page; the adapter shares this list.
     */
    private List<PrefectureFragment> fragments = new ArrayList<>();
    private List<PreFectureInfo> preFectureInfos;
    /**
     * The chosen province, city and area; a choice at one level sets the levels below it back to
     * null.
     */
    private PreFectureInfo preFectureInfo;
    private PreFectureInfo.City city;
    private PreFectureInfo.Area area;

    public static void launchForResult(Activity context) {
        Intent intent = new Intent(context, SelectPrefectureActivity.class);
        context.startActivityForResult(intent, PREFECTURE_RERQUEST);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The pages hold their lists only by reference and are built again from the reloaded
        // list, so the old pages are not restored: they would show no list or a stale one.
        super.onCreate(null);
        setContentView(R.layout.activity_select_prefecture);
        ButterKnife.bind(this);
        RequestData();
    }

    private void RequestData() {
        showProgressDialog("正在加载数据...");
        Call<BaseResponse<List<PreFectureInfo>>> call = RequestUtil.getRetrofitService().getPrefecture();
        call.enqueue(new AbsCallBack<BaseResponse<List<PreFectureInfo>>>() {
            @Override
            public void callBack(Call<BaseResponse<List<PreFectureInfo>>> call, Response<BaseResponse<List<PreFectureInfo>>> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    // The full province, city and area tree arrives in this one response; the city
                    // and area pages are later built from its nested lists.
                    preFectureInfos = response.body().getData();
                    initView();
                }
            }
        });
    }


    private void initView() {
        // At first only the province page exists; the other pages are added as choices are made.
        fragments.add(ProvinceFragment.newInstance(preFectureInfos, this));
        adapter = new MyPrefectureViewPageAdapter(getSupportFragmentManager(), fragments);
        viewpage.setAdapter(adapter);
        tablayout.setupWithViewPager(viewpage);
    }

    @OnClick({R.id.iv_back, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    private void confirm() {
        // The checks run from the top level down, so the toast names the highest level that is
        // still unchosen.
        if (preFectureInfo == null) {
            ToastUtils.showShort("请选择省份");
        } else if (city == null) {
            ToastUtils.showShort("请选择城市");
        } else if (area == null) {
            ToastUtils.showShort("请选择地区");
        } else {
            Intent data = new Intent();
            // The names are joined with no separator, and only the area id is returned as the
            // district.
            String prefecture = preFectureInfo.getName() + city.getName() + area.getName();
            int district = area.getId();
            data.putExtra("prefecture", prefecture);
            data.putExtra("district", district);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onSelectedChange(PrefectureFragment fragment, int position) {
        if (fragment instanceof ProvinceFragment) {
            // Positions index straight into the loaded list, so they must follow the order in
            // which the page shows its items.
            preFectureInfo = preFectureInfos.get(position);
            city = null;
            area = null;
            // drop every page after the province page
            while (fragments.size() > 1) {
                fragments.remove(1);
            }
            // The new city page is built from the chosen province's nested list.
            fragments.add(CityFragment.newInstance(preFectureInfo.getSon(), this));
        } else if (fragment instanceof CityFragment) {
            city = preFectureInfo.getSon().get(position);
            area = null;
            // drop every page after the city page
            while (fragments.size() > 2) {
                fragments.remove(2);
            }
            // With three pages open, picking a city again removes the old area page before adding
            // the new one, so the list holds at most three pages.
            fragments.add(AreaFragment.newInstance(city.getEnd(), this));
        } else if (fragment instanceof AreaFragment) {
            // Choosing an area adds no page, so the pager stays on the area page.
            area = city.getEnd().get(position);
        }
        adapter.notifyDataSetChanged();
        // Moving to the last page opens the next level. For example, picking a province leaves two
        // pages, so item 1, the city page, is shown.
        viewpage.setCurrentItem(fragments.size() - 1);
    }
}
