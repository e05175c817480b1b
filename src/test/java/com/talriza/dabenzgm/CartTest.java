/*
 * Drives the cart tab of MainActivity against the stub MallServer and checks both the screen and
 * the server's cart rows. Each test first calls openCart, which signs in, adds three rows through
 * the Retrofit service and waits until the list has drawn them. The main, list and token fields it
 * sets are what row, assertTotals and cartGoods read. Tests then act through clicks and direct
 * listener calls, and compare visible text, started intents or server state.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.AddsManageActivity;
import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.PayActivity;
import com.talriza.dabenzgm.activity.SubmitOrderActivity;
import com.talriza.dabenzgm.entity.ShoppingCarInfo;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import mallstub.MallServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cart tab, its totals and submitting an order from its rows. */
@Config(qualifiers = "h800dp")
public class CartTest extends MallTestBase {
    /**
     * Server cart and order lookups in cartGoods and the tests are keyed by this number, so they
     * see only rows added for this account.
     */
    private static final String MOBILE = "13900000008";
    private MainActivity main;
    private ListView list;
    private String token;

    /** Signs in with rows 坚果礼盒 x1, 纯棉T恤 (白色 M) x1, 五香牛肉干 x2 (newest first) and opens the cart tab. */
    private void openCart() throws Exception {
        signIn(MOBILE);
        token = SpUtil.geToken(RuntimeEnvironment.getApplication());
        RetrofitService service = RequestUtil.getRetrofitService();
        // Rows are added oldest to newest and the list shows the newest first, so screen positions
        // 0, 1 and 2 hold goods 9, 5 and 10; only goods 5 gets a spec key, 7_9.
        service.addToCar(token, 10, 2, "").execute();
        service.addToCar(token, 5, 1, "7_9").execute();
        service.addToCar(token, 9, 1, "").execute();
        main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_cart));
        list = main.findViewById(R.id.lv_shopping_car);
        // Waits for three drawn children, not just the adapter count, because row() reads child
        // views.
        waitFor(() -> list.getChildCount() == 3);
    }

    /**
     * Reads a view inside a drawn child, so position counts visible children rather than adapter
     * items.
     */
    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private void assertTotals(String label, String total) {
        assertEquals(label, text(main, R.id.btn_check_out));
        assertEquals(total, text(main, R.id.tv_total_price));
    }

    /**
     * Goods ids in the server's own cart order, which is oldest first, e.g. [10, 5] once goods 9
     * is deleted.
     */
    private List<Integer> cartGoods() {
        return server.cart(MOBILE).stream().map(MallServer.CartRow::goodsId).collect(Collectors.toList());
    }

    /** Settling needs a check; a quantity step and a long-press delete reach the server; settle opens the order; the last delete empties it. */
    @Test
    public void cartChangesQuantityDeletesAndSettles() throws Exception {
        openCart();
        assertEquals("纯棉T恤", ((TextView) row(1, R.id.tv_describe)).getText().toString());
        assertEquals("规格：颜色:白色 尺码:M", ((TextView) row(1, R.id.tv_specif)).getText().toString());
        click(main.findViewById(R.id.btn_check_out));
        // No row is checked yet, so checkout only toasts and starts nothing.
        assertEquals("您还未选择任何商品", toast());

        // Steps the T-shirt (goods 5) from 1 to 2; the wait checks that the change reached the
        // server, not just the screen.
        click(row(1, R.id.tv_add));
        waitFor(() -> server.cart(MOBILE).stream().anyMatch(c -> c.goodsId() == 5 && c.num() == 2));

        // Calls the long-press listener directly for position 0, goods 9, then confirms the dialog
        // it raises.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("要删除这件商品吗？", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("删除成功");
        // Both the adapter count and the drawn children must drop to two before row() is used
        // again; the list now shows goods 5 then 10.
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals(List.of(10, 5), cartGoods());

        // Checks goods 5, whose quantity is 2 after the step, so the label counts pieces, not
        // rows.
        click(row(0, R.id.cb_shopping));
        assertEquals("结算(2)", text(main, R.id.btn_check_out));
        click(main.findViewById(R.id.btn_check_out));
        // The settle intent carries only the checked rows, as ShoppingCarInfo parcelables under
        // shoppingCarInfos.
        List<ShoppingCarInfo> picked = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("shoppingCarInfos");
        assertEquals(1, picked.size());
        assertEquals(5, picked.get(0).getGoods_id());
        assertEquals(2, picked.get(0).getGoods_num());

        // Removes goods 10 on the server behind the screen, so the long-press delete of goods 5
        // that follows leaves the server cart empty; the screen must then show its no-data view
        // and reset the totals although goods 5 was checked.
        RequestUtil.getRetrofitService().CartDel(token, "" + server.cart(MOBILE).get(0).id()).execute();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
        assertTotals("结算(0)", "¥0.00");
        click(main.findViewById(R.id.btn_check_out));
        assertEquals("您还未选择任何商品", toast());
        // The earlier settle intent was already taken, so null here means the empty cart started
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A reused row of the cart or of the order form shows no spec for goods without one. */
    @Test
    public void reusedRowsShowNoSpecForGoodsWithoutOne() throws Exception {
        openCart();
        View tee = list.getChildAt(1);
        // Rebinds the T-shirt's row view as position 0, goods 9, which has no spec; the old spec
        // text must be cleared rather than left over from the reused view.
        list.getAdapter().getView(0, tee, list);
        assertEquals("", ((TextView) tee.findViewById(R.id.tv_specif)).getText().toString());

        // Builds the order form's input from the three adapter items in screen order, the same
        // extra the settle button sends.
        ArrayList<ShoppingCarInfo> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add((ShoppingCarInfo) list.getAdapter().getItem(i));
        }
        SubmitOrderActivity submit = open(SubmitOrderActivity.class, new Intent(main, SubmitOrderActivity.class)
                .putParcelableArrayListExtra("shoppingCarInfos", rows));
        ListView lines = submit.findViewById(R.id.lv_order);
        View teeLine = lines.getChildAt(1);
        assertEquals("规格：颜色:白色 尺码:M", ((TextView) teeLine.findViewById(R.id.tv_specif)).getText().toString());
        // The same rebinding check, this time on the order form's adapter.
        lines.getAdapter().getView(0, teeLine, lines);
        assertEquals("", ((TextView) teeLine.findViewById(R.id.tv_specif)).getText().toString());
    }

    /** Cart totals: the sum of checked rows' price x quantity, kept current by checks, select-all and steps. */
    @Test
    public void totalsFollowCheckedRowsAndQuantities() throws Exception {
        openCart();
        CheckBox all = main.findViewById(R.id.cb_check_all);
        // The totals give the prices: goods 9 is 88.00, goods 5 is 59.00 and goods 10 is 39.90, so
        // all four pieces make 88 + 59 + 2 x 39.90 = 226.80.
        click(all);
        assertTotals("结算(4)", "¥226.80");
        // Unchecking goods 10 removes 2 x 39.90 = 79.80, leaving 147.00 for two pieces, and
        // select-all clears because a row is now unchecked.
        click(row(2, R.id.cb_shopping));
        assertTotals("结算(2)", "¥147.00");
        assertFalse(all.isChecked());
        // Stepping a checked row updates the totals at once: goods 9 going to 2 pieces adds 88.00,
        // giving 235.00 for three.
        click(row(0, R.id.tv_add));
        assertTotals("结算(3)", "¥235.00");
        // Re-checking the only unchecked row adds 79.80 and turns select-all back on.
        click(row(2, R.id.cb_shopping));
        assertTotals("结算(5)", "¥314.80");
        assertTrue(all.isChecked());
        // Clicking the checked select-all unchecks every row.
        click(all);
        assertTotals("结算(0)", "¥0.00");
    }

    /** The checked rows are shown, an address is needed, and the order is made from those rows, which leave the cart. */
    @Test
    public void orderIsSubmittedFromCheckedCartRows() throws Exception {
        openCart();
        // Checks goods 9 (1 piece) and goods 10 (2 pieces): 88.00 + 79.80 = 167.80 for three
        // pieces, which the order form must repeat.
        click(row(0, R.id.cb_shopping));
        click(row(2, R.id.cb_shopping));
        click(main.findViewById(R.id.btn_check_out));
        SubmitOrderActivity submit = follow(main, SubmitOrderActivity.class);
        assertEquals(2, ((ListView) submit.findViewById(R.id.lv_order)).getAdapter().getCount());
        assertEquals("¥167.80", text(submit, R.id.tv_total_price));
        assertEquals("共3件商品", text(submit, R.id.tv_commodity_num));
        // This account has no address yet, so submit only toasts.
        click(submit.findViewById(R.id.tv_submit_order));
        assertEquals("请填写收货地址", toast());

        RetrofitService service = RequestUtil.getRetrofitService();
        // Creates an address on the server; the form still shows none until one is picked.
        service.newAddress(token, "张三", "13800000001", "天河路1号", 440106).execute();
        click(submit.findViewById(R.id.rl_fill_address));
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(AddsManageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Returns the server's default address as the picker's result, in place of the address
        // screen.
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", service.getDefaultAdds(token).execute().body().getData()));
        assertEquals("广东省广州市天河区天河路1号", text(submit, R.id.tv_adds));
        click(submit.findViewById(R.id.tv_submit_order));
        waitFor(submit::isFinishing);

        PayActivity pay = follow(submit, PayActivity.class);
        MallServer.Order order = server.orders(MOBILE).get(0);
        assertEquals("订单编号：" + order.sn, text(pay, R.id.tv_order_code));
        assertEquals("¥167.80", text(pay, R.id.tv_total_price));
        // The order holds the two checked goods, and only goods 5 stays in the cart.
        assertEquals(List.of(9, 10), order.lines.stream().map(MallServer.Line::goodsId).collect(Collectors.toList()));
        assertEquals(List.of(5), cartGoods());
    }
}
