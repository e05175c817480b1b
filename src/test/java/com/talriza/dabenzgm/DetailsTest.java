/*
 * Checks the goods page: how it opens, its links, and the spec popup shared by add-to-cart and
 * buy-now, against the stub server. details opens a page by goodsId and waits until the page's
 * WebView has a URL, which these tests treat as the goods being loaded. popup clicks a button and
 * returns the popup that click showed, and choose and act click inside its content view. Tests
 * then assert the popup text, toasts and started intents, and finally the server's cart, orders
 * and stock.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.BuyNowActivity;
import com.talriza.dabenzgm.activity.CommodityDetailsActivity;
import com.talriza.dabenzgm.activity.CommodityListActivity;
import com.talriza.dabenzgm.activity.PayActivity;
import com.talriza.dabenzgm.activity.ShoppingCarActivity;
import com.talriza.dabenzgm.activity.WebViewActivity;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.CommodityDetailsResponse;
import com.talriza.dabenzgm.utils.SpUtil;

import java.util.List;

import mallstub.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Goods details, the spec popup, add to cart and buy now, with the spec-key and stock rules. */
public class DetailsTest extends MallTestBase {
    private static final String MOBILE = "13900000005";

    private CommodityDetailsActivity details(int goodsId) {
        CommodityDetailsActivity activity = open(CommodityDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class).putExtra("goodsId", goodsId));
        waitFor(() -> web(activity).getUrl() != null);
        return activity;
    }

    /**
     * The WebView is taken as the last child of ll_content, so a view added after it would break
     * this.
     */
    private static WebView web(CommodityDetailsActivity activity) {
        ViewGroup content = activity.findViewById(R.id.ll_content);
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Returns the application's latest popup window, so it must be called right after the click
     * that shows it.
     */
    private static PopupWindow popup(CommodityDetailsActivity activity, int button) {
        click(activity.findViewById(button));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Overload for popup content views; activity arguments still go to the base class helper.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the option named item in the spec type named type. */
    private static void choose(View pop, String type, String item) {
        RecyclerView types = pop.findViewById(R.id.rcv_type);
        for (int i = 0; i < types.getChildCount(); i++) {
            RecyclerView items = types.getChildAt(i).findViewById(R.id.rcv_spec);
            // The type test sits in the inner loop's condition, so options under other types are
            // never scanned; every matching option is clicked.
            for (int j = 0; type.equals(text(types.getChildAt(i), R.id.tv_type)) && j < items.getChildCount(); j++) {
                if (item.equals(((TextView) items.getChildAt(j)).getText().toString())) {
                    click(items.getChildAt(j));
                }
            }
        }
    }

    /**
     * Raises the amount by more steps from what the popup holds, then presses the action button;
     * the amount starts at 1 on a fresh popup, so act(pop, 1) asks for 2.
     */
    private static void act(View pop, int more) {
        for (int i = 0; i < more; i++) {
            click(pop.findViewById(R.id.tv_add));
        }
        click(pop.findViewById(R.id.tv_action));
    }

    /**
     * Reads the current stock of one spec key from the server's goods detail; get() throws if the
     * key is absent.
     */
    private static int stock(int goodsId, String key) throws Exception {
        return RequestUtil.getRetrofitService().goodsDetail(goodsId).execute().body().getData().getSpec_price().stream()
                .filter(s -> s.getKey().equals(key)).findFirst().get().getStore_count();
    }

    /** A list item opens its goods page; the cart and service buttons open their screens; unknown goods close; a page left early stays quiet. */
    @Test
    public void detailsOpenFromListAndLinkToCartAndService() {
        CommodityListActivity list = open(CommodityListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class).putExtra("cateId", 11));
        RecyclerView goods = list.findViewById(R.id.rcy_commodity);
        // Waits for more than one drawn item before clicking the first.
        waitFor(() -> goods.getChildCount() > 1);
        click(goods.getChildAt(0));
        CommodityDetailsActivity activity = follow(list, CommodityDetailsActivity.class);
        waitFor(() -> web(activity).getUrl() != null);
        assertEquals(server.baseUrl() + "page/goods/1", web(activity).getUrl());
        // Before a spec is chosen the popup shows the goods' base price and total stock.
        View pop = popup(activity, R.id.tv_add_to_car).getContentView();
        assertEquals("¥1999.00", text(pop, R.id.tv_price));
        assertEquals("库存45件", text(pop, R.id.tv_stock));

        click(activity.findViewById(R.id.rbtn_shopping_car));
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingCarActivity.class.getName(), cart.getComponent().getClassName());
        click(activity.findViewById(R.id.rbtn_customer_service));
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        // The service button opens the server's kefu page in the web view screen.
        assertTrue(service.getStringExtra("url").endsWith("/api/kefu"));

        // Goods 99 is unknown to the server, so the page toasts and closes itself.
        CommodityDetailsActivity missing = open(CommodityDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class).putExtra("goodsId", 99));
        waitForToast("获取商品信息失败");
        assertTrue(missing.isFinishing());

        // Inside a block synchronized on server, the page for goods 1 is set up, waited on until
        // one request is in flight, then paused, stopped and destroyed; settle afterwards lets
        // pending work finish, and the test fails if the late reply breaks anything.
        synchronized (server) {
            ActivityController<CommodityDetailsActivity> left = Robolectric.buildActivity(CommodityDetailsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class).putExtra("goodsId", 1)).setup();
            waitFor(() -> inFlight() == 1);
            left.pause().stop().destroy();
        }
        settle();
    }

    /** A full spec choice is added to the cart; adding it again merges into the same server row. */
    @Test
    public void chosenSpecIsAddedToCartAndMergedAtServer() {
        signIn(MOBILE);
        CommodityDetailsActivity activity = details(5);
        PopupWindow window = popup(activity, R.id.tv_add_to_car);
        View pop = window.getContentView();
        // A size alone leaves the spec incomplete, so the action only toasts.
        choose(pop, "尺码", "L");
        act(pop, 0);
        assertEquals("请先选好规格参数", toast());
        choose(pop, "颜色", "白色");
        // With both chosen, the popup shows the spec and that spec's own stock, 40, in place of
        // the goods total.
        assertEquals("已选：颜色:白色 尺码:L", text(pop, R.id.tv_chose_spec));
        assertEquals("库存40件", text(pop, R.id.tv_stock));
        RecyclerView sizes = ((RecyclerView) pop.findViewById(R.id.rcv_type)).getChildAt(1).findViewById(R.id.rcv_spec);
        ((RecyclerView.Adapter) sizes.getAdapter()).onBindViewHolder(sizes.getChildViewHolder(sizes.getChildAt(0)), 1);
        idle();
        assertEquals("已选：颜色:白色 尺码:L", text(pop, R.id.tv_chose_spec));
        // One step makes the amount 2; success closes the popup and the server row holds 2.
        act(pop, 1);
        waitForToast("加入购物车成功！");
        assertFalse(window.isShowing());
        assertEquals(2, server.cart(MOBILE).get(0).num());

        // Reopens the same popup, whose content view keeps the spec and the amount, so acting
        // again adds 2 more; the server merges them into the existing row, giving 4 rather than a
        // second row.
        popup(activity, R.id.tv_add_to_car);
        act(pop, 0);
        waitFor(() -> server.cart(MOBILE).get(0).num() == 4);
        List<MallServer.CartRow> cart = server.cart(MOBILE);
        assertEquals(1, cart.size());
        assertEquals(5, cart.get(0).goodsId());
        // White is id 7 and L is id 10, with L chosen first: a numeric sort gives 7_10, where a
        // text sort would give 10_7.
        assertEquals("7_10", cart.get(0).specKey());
    }

    /** Rules: the spec key is the chosen ids sorted numerically and joined by "_"; the amount is checked against stock. */
    @Test
    public void specKeyIsSortedIdsAndAmountIsCheckedAgainstStock() {
        signIn(MOBILE);
        CommodityDetailsActivity activity = details(5);
        View pop = popup(activity, R.id.tv_shop_now).getContentView();
        // XL is picked before navy; the key 8_11 is still sorted by id.
        choose(pop, "尺码", "XL");
        choose(pop, "颜色", "藏青");
        assertEquals("库存2件", text(pop, R.id.tv_stock));
        // Two steps ask for 3 against a stock of 2, so buy-now only toasts and starts nothing; one
        // step down to 2 then passes.
        act(pop, 2);
        assertEquals("该商品库存不足", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(pop.findViewById(R.id.tv_sub));
        act(pop, 0);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals("8_11", ((CommodityDetailsResponse.SpecPrice) buy.getSerializableExtra("specPrice")).getKey());
        assertEquals(2, buy.getIntExtra("goodsNum", 0));

        // Goods 1's ids sort the same way, giving 1_4.
        CommodityDetailsActivity phone = details(1);
        pop = popup(phone, R.id.tv_shop_now).getContentView();
        choose(pop, "颜色", "白色");
        choose(pop, "版本", "8G+128G");
        assertEquals("库存15件", text(pop, R.id.tv_stock));
        act(pop, 0);
        buy = shadowOf(phone).getNextStartedActivity();
        assertEquals("1_4", ((CommodityDetailsResponse.SpecPrice) buy.getSerializableExtra("specPrice")).getKey());

        // Goods 4 has no spec types, so buy-now needs no choice; 4 pieces are refused as more than
        // its stock, 3 are accepted.
        CommodityDetailsActivity plain = details(4);
        pop = popup(plain, R.id.tv_shop_now).getContentView();
        act(pop, 3);
        assertNull(shadowOf(plain).getNextStartedActivity());
        click(pop.findViewById(R.id.tv_sub));
        act(pop, 0);
        assertEquals(3, shadowOf(plain).getNextStartedActivity().getIntExtra("goodsNum", 0));
    }

    /** Buy now shows the spec and total, needs an address, then makes an unpaid order and takes the stock. */
    @Test
    public void buyNowNeedsAddressThenPlacesOrder() throws Exception {
        signIn(MOBILE);
        CommodityDetailsActivity activity = details(5);
        View pop = popup(activity, R.id.tv_shop_now).getContentView();
        choose(pop, "颜色", "白色");
        choose(pop, "尺码", "M");
        // Amount 2 of white M at 59.00 each gives the 118.00 total.
        act(pop, 1);
        BuyNowActivity buy = follow(activity, BuyNowActivity.class);
        assertEquals("规格：颜色:白色 尺码:M", text(buy, R.id.tv_specif));
        assertEquals("¥118.00", text(buy, R.id.tv_total_price));
        click(buy.findViewById(R.id.tv_submit_order));
        assertEquals("请填写收货地址", toast());

        // The address is added on the server after this buy screen opened, so a fresh buy screen
        // is opened from the same popup, still holding white M x2, and waits until it loads the
        // default address.
        RequestUtil.getRetrofitService().newAddress(SpUtil.geToken(buy), "张三", "13800000001", "天河路1号", 440106)
                .execute();
        popup(activity, R.id.tv_shop_now);
        act(pop, 0);
        BuyNowActivity again = follow(activity, BuyNowActivity.class);
        waitFor(() -> "广东省广州市天河区天河路1号".equals(text(again, R.id.tv_adds)));
        click(again.findViewById(R.id.tv_submit_order));
        waitFor(again::isFinishing);
        PayActivity pay = follow(again, PayActivity.class);
        MallServer.Order order = server.orders(MOBILE).get(0);
        assertEquals("订单编号：" + order.sn, text(pay, R.id.tv_order_code));
        assertEquals("¥118.00", text(pay, R.id.tv_total_price));
        // The order is placed with status 0, and the stock of 7_9 drops by the 2 ordered, to 38.
        assertEquals(0, order.status);
        assertEquals("7_9", order.lines.get(0).specKey());
        assertEquals(2, order.lines.get(0).num());
        assertEquals(38, stock(5, "7_9"));
    }
}
