/*
 * Shows the user's cart and lets them tick items, change quantities, delete entries and check out.
 * Each onResume refetches the cart with the stored token and rebuilds the adapter. Tick state
 * lives on the ShoppingCarInfo items in shoppingCarInfos, and setTotalPriceAndCountNum recomputes
 * the price, quantity and check-all box from them after every change. A quantity change updates
 * the item locally and then tells the server. A delete waits for the server and then reloads the
 * whole cart. Login is opened for result, and RESULT_OK triggers a reload.
 */
package com.talriza.dabenzgm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.activity.BaseActivity;
import com.talriza.dabenzgm.activity.CommodityDetailsActivity;
import com.talriza.dabenzgm.activity.LoginActivity;
import com.talriza.dabenzgm.activity.SubmitOrderActivity;
import com.talriza.dabenzgm.adapter.ShoppingCarAdapter;
import com.talriza.dabenzgm.entity.ShoppingCarInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.CartResponse;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.talriza.dabenzgm.utils.SpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShoppingCarFragment extends BaseFragment implements ShoppingCarAdapter.ShoppingCarListener,
        AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.btn_check_out)
    Button btnCheckOut;
    @BindView(R.id.cb_check_all)
    CheckBox cbCheckAll;
    @BindView(R.id.lv_shopping_car)
    ListView lvShoppingCar;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    private BaseActivity activity;
    /**
     * Starts empty and is replaced by the server's list on each load; initView swaps a null list
     * for an empty one.
     */
    private List<ShoppingCarInfo> shoppingCarInfos = new ArrayList<>();
    private ShoppingCarAdapter mAdapter;
    private CartResponse carts;
    Unbinder unbinder;
    /**
     * These three totals are cached and rebuilt from scratch by countPriceAndNum. countNum is the
     * summed quantity of ticked items and checkedNum is the number of ticked rows.
     */
    float totalPrice=0f;
    int countNum=0;
    int checkedNum=0;
    /**
     * The ",##0.00" pattern groups by thousands and keeps two decimals, e.g. 1234.5 becomes
     * "1,234.50".
     */
    private DecimalFormat fnum;

    public ShoppingCarFragment() {
        fnum=new DecimalFormat(",##0.00");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_fragment_shopping_car;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_check_out, R.id.cb_check_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_check_out:
                // Checkout needs a positive summed quantity among ticked items. The list passed on
                // holds the ticked ShoppingCarInfo objects themselves.
                if(countNum>0) {
                    SubmitOrderActivity.launch(getActivity(),getCheckedShoppingCars());
                }else {
                    showToast("您还未选择任何商品");
                }
                break;
            case R.id.cb_check_all:
                CheckBox cbx= (CheckBox) view;
                // isChecked already holds the state this click produced, so checked means the user
                // asked to tick everything.
                if(cbx.isChecked()){
                    checkedAll();
                }else {
                    clearAll();
                }
                break;
        }
    }

    private ArrayList<ShoppingCarInfo> getCheckedShoppingCars(){
        ArrayList<ShoppingCarInfo> list=new ArrayList<>();
        for(ShoppingCarInfo shoppingCarInfo:shoppingCarInfos){
            if(shoppingCarInfo.isChecked()){
                list.add(shoppingCarInfo);
            }
        }
        return list;
    }

    /**
     * Ticks every item and refreshes the list and totals inside the loop. With an empty cart the
     * loop body never runs.
     */
    private void checkedAll(){
        for(ShoppingCarInfo shoppingCarInfo:shoppingCarInfos){
            shoppingCarInfo.setChecked(true);
            mAdapter.notifyDataSetChanged();
            setTotalPriceAndCountNum();
        }
    }

    private void clearAll(){
        for(ShoppingCarInfo shoppingCarInfo:shoppingCarInfos){
            shoppingCarInfo.setChecked(false);
            mAdapter.notifyDataSetChanged();
            setTotalPriceAndCountNum();
        }
    }

    /**
     * Called by the adapter when a row's box changes. It updates the item and the totals but does
     * not redraw the list.
     */
    @Override
    public void onCheckedChange(int position,boolean isChecked) {
        shoppingCarInfos.get(position).setChecked(isChecked);
        setTotalPriceAndCountNum();
    }

    /**
     * Example: ticked items "10.50"×2 and "3"×1 give total 24.0, shown as "24.00", with countNum 3
     * and checkedNum 2. The check-all box is ticked only when every row is ticked. With zero rows,
     * 0 == 0, so it is ticked.
     */
    private void setTotalPriceAndCountNum() {
        countPriceAndNum();
        tvTotalPrice.setText(RelativeSizeSpanUtil.convertPrice(""+fnum.format(getTotalPrice())));
        btnCheckOut.setText(String.format(getString(R.string.text_check_out),getCountNum()));
        if(getCheckedNum()==shoppingCarInfos.size()){
            cbCheckAll.setChecked(true);
        }else {
            cbCheckAll.setChecked(false);
        }
    }

    /**
     * Resets all three totals before summing, so calling it repeatedly never double-counts.
     * Callers read the results through the getters rather than the return value.
     */
    private float countPriceAndNum() {
        checkedNum=0;
        countNum=0;
        totalPrice=0f;
        for(ShoppingCarInfo shoppingCarInfo:shoppingCarInfos){
            if(shoppingCarInfo.isChecked()){
                checkedNum++;
                countNum=countNum+shoppingCarInfo.getGoods_num();
                // shop_price is parsed with Float.parseFloat; a non-numeric string throws
                // NumberFormatException, and float sums can carry rounding error.
                totalPrice=totalPrice+Float.parseFloat(shoppingCarInfo.getShop_price())*shoppingCarInfo.getGoods_num();
            }
        }
        return totalPrice;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public int getCountNum() {
        return countNum;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    /**
     * Updates the item and the totals at once, then sends the new quantity. The server reply only
     * logs its message or opens login; it does not revisit the local value.
     */
    @Override
    public void onAmountChange(int position, int amount) {
        ShoppingCarInfo info=shoppingCarInfos.get(position);
        info.setGoods_num(amount);
        numberChange(info.getId(),amount);
        setTotalPriceAndCountNum();
    }

    private void numberChange(int id, int amount) {
        Call<BaseResponse> call= RequestUtil.getRetrofitService().cartNumChange(
                SpUtil.geToken(getActivity()),id,amount);
        call.enqueue(new AbsCallBack<BaseResponse>() {
            @Override
            public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                if(code==RequestUtil.SUCCESS){
                    LogUtils.d(response.body().getMsg());
                }else if(code==RequestUtil.token_Invalid){
                    LoginActivity.launchForResult(ShoppingCarFragment.this);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommodityDetailsActivity.launch(getActivity(),shoppingCarInfos.get(position).getGoods_id());
    }

    /**
     * Only a REQUEST_LOGIN result with RESULT_OK reloads the cart; a cancelled login leaves the
     * screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==LoginActivity.REQUEST_LOGIN){
            if(resultCode==Activity.RESULT_OK){
                requestData();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity= (BaseActivity) getActivity();
    }

    /**
     * Refetches on every resume so the cart reflects changes made while the fragment was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Same token check as the other screens: no token shows a toast and opens login, with no
     * request. Otherwise it shows a progress dialog that the callback dismisses before checking
     * the code.
     */
    private void requestData() {
        String token= SpUtil.geToken(activity);
        if(TextUtils.isEmpty(token)){
            ToastUtils.showLong("请先登录");
            LoginActivity.launchForResult(this);
            return;
        }
        activity.showProgressDialog("正在加载数据...");
        Call<BaseResponse<CartResponse>> call= RequestUtil.getRetrofitService().myCart(token);
        call.enqueue(new AbsCallBack<BaseResponse<CartResponse>>(getActivity()) {
            @Override
            public void callBack(Call<BaseResponse<CartResponse>> call,
                                    Response<BaseResponse<CartResponse>> response, int code) {
                activity.dismissProgressDialog();
                // Without a view the screen was left before the reply, so there is nothing to fill.
                if(code==RequestUtil.SUCCESS&&getView()!=null){
                    carts=response.body().getData();
                    // The server list replaces the old one wholesale, so ticks made earlier
                    // survive only if the new items carry them.
                    shoppingCarInfos=carts.getLists();
                    initView();
                }else if(code==RequestUtil.token_Invalid){
                    LoginActivity.launchForResult(ShoppingCarFragment.this);
                }
            }
        });
    }

    private void initView() {
        // A null or empty cart shows the no-data view, drops the old rows and zeroes the totals.
        if(shoppingCarInfos!=null&&shoppingCarInfos.size()>0){
            tvNoData.setVisibility(View.GONE);
            // The adapter is rebuilt on the new list each load, so positions from the adapter and
            // the list listeners index into shoppingCarInfos.
            mAdapter=new ShoppingCarAdapter(
                    getActivity(),R.layout.layout_item_shopping_car,shoppingCarInfos);
            lvShoppingCar.setAdapter(mAdapter);
            mAdapter.setShoppingCarListener(this);
            lvShoppingCar.setOnItemClickListener(this);
            lvShoppingCar.setOnItemLongClickListener(this);
            setTotalPriceAndCountNum();
        }else {
            tvNoData.setVisibility(View.VISIBLE);
            // Replacing null with an empty list keeps later loops and size() calls from failing.
            shoppingCarInfos=new ArrayList<>();
            lvShoppingCar.setAdapter(null);
            setTotalPriceAndCountNum();
        }
    }

    /**
     * Returning true consumes the long press, so onItemClick does not also open the goods details.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDelDialog(shoppingCarInfos.get(position).getId());
        return true;
    }

    /**
     * carId is the cart entry's id, sent as a string. On success the server's message is toasted
     * and the whole cart is reloaded. The negative button only closes the dialog.
     */
    private void showDelDialog(final int carId) {
        AlertDialog dialog=new AlertDialog.Builder(getActivity())
                .setMessage("要删除这件商品吗？")
                .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Call<BaseResponse> call=RequestUtil.getRetrofitService().CartDel(
                                SpUtil.geToken(getActivity()),""+carId);
                        call.enqueue(new AbsCallBack<BaseResponse>() {
                            @Override
                            public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                                if(code==RequestUtil.SUCCESS){
                                    ToastUtils.showShort(response.body().getMsg());
                                    requestData();
                                }else if(code==RequestUtil.token_Invalid){
                                    LoginActivity.launchForResult(ShoppingCarFragment.this);
                                }
                            }
                        });
                    }
                }).setNegativeButton("我想留着", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }
}
