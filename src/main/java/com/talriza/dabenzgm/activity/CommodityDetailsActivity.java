/*
 * Shows one product. It fetches the product's details by id, renders the product's content page in
 * a WebView built in code, and offers a spec-selection popup for adding the item to the cart or
 * buying it at once. The order of setup matters: onCreate reads the id, builds the WebView and
 * then starts the detail request. A successful response fills mData, types and specPrices, which
 * the popup, the URL check and the purchase checks all read later. The popup is built on first
 * use; choices made in it go through refreshData, which builds a sorted id key to find the
 * matching price entry, and the action button then checks the selection and stock before adding to
 * the cart or opening checkout.
 */
package com.talriza.dabenzgm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.adapter.TypeAdapter;
import com.talriza.dabenzgm.customview.AmountView;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.http.response.CommodityDetailsResponse;
import com.talriza.dabenzgm.utils.PopUpWindowUtil;
import com.talriza.dabenzgm.utils.RelativeSizeSpanUtil;
import com.talriza.dabenzgm.utils.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as the click listener for the popup's action button, which getPopWindowUtil wires to
 * this.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by launch and onCreate; a missing extra yields goods id 0.
     */
    private static final String GOODS_ID_TAG = "goodsId";

    private int goodsId;


    @BindView(R.id.ll_content)
    LinearLayout llContent;

    private WebView mWebView;

    private PopUpWindowUtil mPopwindowUtil;

    private CommodityDetailsResponse mData;

    private RecyclerView rcv_type;

    /**
     * Filled from the detail response. types are the spec categories shown in the popup, and
     * specPrices are the price and stock entries for each combination, matched by key in
     * querySpecPrice.
     */
    private List<CommodityDetailsResponse.Type> types;
    private List<CommodityDetailsResponse.SpecPrice> specPrices;
    /**
     * These popup views are assigned only in getPopWindowUtil, so they stay null until the popup
     * has been built once.
     */
    TextView tv_chose_spec;
    TextView tvPrice;
    TextView tv_stock;
    AmountView amountView;
    TextView action;

    /**
     * Set by whichever bottom button opened the popup, and read by doAction when the popup's
     * action button is pressed.
     */
    private int actionType=ADD_TO_CAR;
    private static final int ADD_TO_CAR = 1;
    private static final int SHOP_NOW = 2;

    /**
     * 表头 令牌和设备类型
     */
    static final String HEADER_TOKEN = "XX-Token";

    static final String HEADER_DEVICE_TYPE = "XX-Device-Type";
    /**
     * Headers sent with WebView loads of the content origin. setHeader fills them once, so they
     * carry the token stored when the screen was created.
     */
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * Price entry for the full spec combination last chosen, or null when none matches; shopNow
     * passes it on to checkout.
     */
    private CommodityDetailsResponse.SpecPrice mSpecPrice;
    /**
     * Set to true once every spec category has a choice; onClick refuses to act before that.
     */
    private boolean isselectedAllSpec=false;

    public static void launch(Context context, int goodsId) {
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra(GOODS_ID_TAG, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        ButterKnife.bind(this);
        goodsId = getIntent().getIntExtra(GOODS_ID_TAG, 0);
        initWebView();
        initData();
    }

    /**
     * WebView渲染
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Built with the application context and added to llContent by hand, so onDestroy tears it
        // down explicitly.
        mWebView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Filled before any load, so the initial content load and later same-origin navigations
        // both carry the headers.
        setHeader();
        llContent.addView(mWebView, params);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//无缓存
        // 开启 JavaScript 与 DOM storage API 功能
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//本地存储
        // Every navigation is loaded inside this WebView. Returning true after calling loadUrl
        // keeps the page in the app and lets the token headers go only where isContentOrigin
        // allows.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isContentOrigin(url)) {
                    mWebView.loadUrl(url, headers);
                } else {
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The framework default for this overload forwards the request's URL to the String
                // overload above, so both paths reach the same header logic.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    private boolean isContentOrigin(String url) {
        if (mData == null || TextUtils.isEmpty(mData.getContent()) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri content = Uri.parse(mData.getContent());
        Uri target = Uri.parse(url);
        String host = content.getHost();
        String scheme = content.getScheme();
        return host != null && host.equalsIgnoreCase(target.getHost())
                && scheme != null && scheme.equalsIgnoreCase(target.getScheme());
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        Call<BaseResponse<CommodityDetailsResponse>> call = RequestUtil.getRetrofitService().goodsDetail(goodsId);
        call.enqueue(new AbsCallBack<BaseResponse<CommodityDetailsResponse>>() {
            @Override
            public void callBack(Call<BaseResponse<CommodityDetailsResponse>> call, Response<BaseResponse<CommodityDetailsResponse>> response, int code) {
                // On any non-success code the user gets a toast and the screen closes through
                // onBackPressed.
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    mData = response.body().getData();
                    types = mData.getTypes();
                    specPrices = mData.getSpec_price();
                    // The web view is gone once the screen is destroyed.
                    if (mWebView != null) mWebView.loadUrl(mData.getContent(), headers);
                } else {
                    ToastUtils.showLong("获取商品信息失败");
                    CommodityDetailsActivity.this.onBackPressed();
                }
            }
        });
    }

    @OnClick({R.id.rbtn_shopping_car, R.id.rbtn_customer_service, R.id.tv_add_to_car, R.id.tv_shop_now, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rbtn_shopping_car:
                ShoppingCarActivity.launch(CommodityDetailsActivity.this);
                break;
            case R.id.rbtn_customer_service:
                WebViewActivity.launch(this,"",RetrofitService.KEFU_RUL);
                break;
            // Both purchase buttons only record the intended action and open the same popup; the
            // action itself runs after a spec is chosen there.
            case R.id.tv_add_to_car:
                actionType=ADD_TO_CAR;
                showSpecPopWindow();
                break;
            case R.id.tv_shop_now:
                actionType=SHOP_NOW;
                showSpecPopWindow();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showSpecPopWindow() {
        // The popup is anchored at the top-left of the first child of the content frame.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        // Fetched before action.setText because building the popup is what assigns action; on
        // first use it would otherwise be null.
        PopUpWindowUtil popUpWindowUtil = getPopWindowUtil();
        if (actionType == ADD_TO_CAR) {
            action.setText(getString(R.string.text_add_to_car));
        } else {
            action.setText(getString(R.string.text_shop_now));
        }
        // Dims the activity window while the popup is open; the dismiss listener set in
        // getPopWindowUtil restores alpha 1 and clears the flag.
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popUpWindowUtil.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Builds the popup once and caches it, so later openings reuse the same views and selection
     * state. The image, base price and stock come from mData, so it expects the detail request to
     * have succeeded.
     */
    public PopUpWindowUtil getPopWindowUtil() {
        if (mPopwindowUtil == null) {
            View contentView = View.inflate(this, R.layout.layout_pop_goods_spec, null);

            ImageView ivPic=contentView.findViewById(R.id.iv_pic);
            tv_chose_spec=contentView.findViewById(R.id.tv_chose_spec);
            tvPrice=contentView.findViewById(R.id.tv_price);
            tv_stock=contentView.findViewById(R.id.tv_stock);
            amountView=contentView.findViewById(R.id.amount_view);
            action=contentView.findViewById(R.id.tv_action);
            action.setOnClickListener(this);
            GlideApp.with(this).load(mData.getImage()).into(ivPic);
            tvPrice.setText(RelativeSizeSpanUtil.convertPrice(mData.getShop_price()));
            tv_stock.setText(String.format(getString(R.string.text_stock), mData.getStore_count()));
            rcv_type=contentView.findViewById(R.id.rcv_type);
            LinearLayoutManager layoutManager=new LinearLayoutManager(this);
            rcv_type.setLayoutManager(layoutManager);
            // The adapter reports the current selection as a SparseIntArray mapping a type index
            // to the chosen item index, which refreshData turns into a label and key.
            TypeAdapter adapter=new TypeAdapter(this,R.layout.layout_item_type,types);
            adapter.setOnCheckedChangeListener(new TypeAdapter.onCheckedChangeListener() {
                @Override
                public void onCheckedChange(SparseIntArray array) {
                    refreshData(array);
                }
            });
            rcv_type.setAdapter(adapter);
            TextView tvClose=contentView.findViewById(R.id.tv_close);
            // Only dismisses the popup; the dismiss listener set below undoes the dimming.
            tvClose.setOnClickListener((v) -> mPopwindowUtil.dissMiss());
            mPopwindowUtil = new PopUpWindowUtil(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopwindowUtil.setOnDismissListener(new PopUpWindowUtil.OndismissListener() {
                @Override
                public void onDismiss() {
                    android.view.WindowManager.LayoutParams lp = CommodityDetailsActivity.this.getWindow().getAttributes();
                    lp.alpha = 1f;
                    CommodityDetailsActivity.this.getWindow().setAttributes(lp);
                    CommodityDetailsActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            });

            mPopwindowUtil.setAnimationStyle(R.style.style_popupwindow);
        }
        return mPopwindowUtil;
    }

    /**
     * Each key in the array is an index into types, and each value is an index into that type's
     * items. For example, with types Color[Red id 11, Blue id 12] and Size[S id 21, M id 22], the
     * selection {0→1, 1→0} gives specIds [12, 21] and the label "Color:Blue-Size:S".
     */
    private void refreshData(SparseIntArray array) {
        StringBuilder sb=new StringBuilder();
        List<Integer> specIds=new ArrayList<Integer>();
        for (int i=0,len=array.size();i<len;i++){
            int key=array.keyAt(i);
            int val=array.get(key);
            int SpecId=types.get(key).getItems().get(val).getId();
            specIds.add(SpecId);
            sb.append(types.get(key).getName()).append(":").append(types.get(key).getItems().get(array.get(key)).getItem()).append("-");
        }
        // Removes the separator after the last pair; with no selection the builder is empty and
        // nothing is removed.
        int index=sb.lastIndexOf("-");
        if (index>=0){
            sb.deleteCharAt(index);
        }
        tv_chose_spec.setText(String.format(getString(R.string.text_chose_spec),sb.toString()));

        // Keys are distinct type indices, so reaching types.size() means every category has a
        // choice; only then is a price entry looked up.
        if (specIds.size()>=types.size()){
            isselectedAllSpec=true;
            // In the example above this produces "12_21".
            String specKsy=generateKey(specIds);
            mSpecPrice=querySpecPrice(specKsy);
            if (mSpecPrice!=null){
                tv_chose_spec.setText(String.format(getString(R.string.text_chose_spec),mSpecPrice.getKey_name()));
                tvPrice.setText(RelativeSizeSpanUtil.convertPrice(mSpecPrice.getShop_price()));
                tv_stock.setText(String.format(getString(R.string.text_stock), mSpecPrice.getStore_count()));
            }else {
                tv_stock.setText(String.format(getString(R.string.text_stock), 0));
            }
        }
    }

    /**
     * Sorting in place makes the key independent of category order, so [21, 12] and [12, 21] both
     * give "12_21". Price entry keys must use the same ascending, underscore-joined form. An empty
     * list gives an empty string.
     */
    private String generateKey(List<Integer> specIds){
        Collections.sort(specIds);
        StringBuilder key=new StringBuilder();
        for (int i = 0,len=specIds.size(); i < len; i++) {
            key.append(specIds.get(i)).append("_");
        }
        //移除_
        int index=key.lastIndexOf("_");
        if (index>=0){
            key.deleteCharAt(index);
        }
        return key.toString();
    }

    /**
     * Scans linearly and returns the first entry whose key equals specKsy, or null. It reads
     * specPrices, so the detail data must already be loaded.
     */
    private CommodityDetailsResponse.SpecPrice querySpecPrice(String specKsy){
        CommodityDetailsResponse.SpecPrice specPrice=null;
        for (CommodityDetailsResponse.SpecPrice sp:specPrices) {
            if (specKsy.equals(sp.getKey())){
                specPrice=sp;
                break;
            }
        }
        return specPrice;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting mWebView to null after destroy makes a late detail response skip loadUrl. Any
        // exception from destroy is swallowed so teardown still finishes.
        if (mWebView != null) {
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable t) {
            }
            mWebView = null;
        }
    }

    /**
     * With spec categories, acting needs price entries, a complete selection, and a matched entry
     * whose stock covers the chosen amount. Without categories it only compares the amount with
     * the product's overall stock, and when the amount is larger it does nothing and shows no
     * toast.
     */
    @Override
    public void onClick(View v) {
        if (types!=null&&types.size()>0){
            if (specPrices!=null&&specPrices.size()>0){
                if (isselectedAllSpec){
                    int amount=amountView.getAmount();
                    if (mSpecPrice!=null&&mSpecPrice.getStore_count()>=amount){
                        doAction(mSpecPrice.getKey());
                    }else {
                        showShortToast("该商品库存不足");
                    }

                }else {
                    showShortToast("请先选好规格参数");
                }
            }else {
                showShortToast("所选商品没有库存");
            }

        }else {
            int amount=amountView.getAmount();
            int storeCount=mData.getStore_count();
            if (amount<=storeCount){
                // With no categories there is no spec key, so an empty key is passed.
                doAction("");
            }
        }
    }

    /**
     * Without a stored token the user is sent to login and nothing is added or bought; with one,
     * actionType picks the path.
     */
    private void doAction(String specKey){
        String token=SpUtil.geToken(this);
        if (TextUtils.isEmpty(token)){
            ToastUtils.showLong("请先登录");
            LoginActivity.launchForResult(this);
        }else {
            if (actionType==ADD_TO_CAR){
                addToCar(specKey);
            }else if (actionType==SHOP_NOW){
                shopNow();
            }
        }
    }

    /**
     * Closes the popup before opening checkout; mSpecPrice is null when the product has no spec
     * categories.
     */
    private void shopNow() {
        mPopwindowUtil.dissMiss();
        int amount=amountView.getAmount();
        BuyNowActivity.launch(this,mData,mSpecPrice,amount);
    }

    /**
     * Sends the stored token, goods id, chosen amount and spec key. On success the popup closes;
     * on an invalid token login opens; any other result only dismisses the progress dialog and
     * leaves the popup open.
     */
    private void addToCar(String specKey) {
        int amount = amountView.getAmount();


        showProgressDialog("正在加入...");

        Call<BaseResponse> call = RequestUtil.getRetrofitService().addToCar(SpUtil.geToken(this), goodsId, amount,specKey);
        call.enqueue(new AbsCallBack<BaseResponse>() {
            @Override
            public void callBack(Call<BaseResponse> call, Response<BaseResponse> response, int code) {
                dismissProgressDialog();
                if (code == RequestUtil.SUCCESS) {
                    mPopwindowUtil.dissMiss();
                    showShortToast("加入购物车成功！");
                }else if (code == RequestUtil.token_Invalid) {
                    LoginActivity.launchForResult(CommodityDetailsActivity.this);
                }
            }
        });
    }

    /**
     * 设置表头
     */
    private void setHeader() {
        headers.put(HEADER_TOKEN,SpUtil.geToken(this));
        headers.put(HEADER_DEVICE_TYPE,"android");
    }
}
