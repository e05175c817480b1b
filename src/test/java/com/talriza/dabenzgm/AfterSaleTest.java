/*
 * Drives the after-sale flow from the orders tab against the stub server, with orders placed
 * through order from OrderTestBase. Only goods of an order marked paid appear for application.
 * Each submitted form finishes with RESULT_OK, and that result is fed back to AfterSaleActivity by
 * hand. The test then checks the activity's two lists and the service record the server stored.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.AfterSaleActivity;
import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.ReturnGoodsActivity;

import mallstub.MallServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Applying for after-sale on a paid order's goods, then the application record. */
public class AfterSaleTest extends OrderTestBase {

    /**
     * Reads a text field of one row view, where the base's text reads from an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The paid goods are listed, one is applied for, and the record shows it under review; the last one leaves the list. */
    @Test
    public void applyForPaidGoodsThenRecordShowsReview() throws Exception {
        // This first order stays unpaid, so only the second order, marked paid, feeds the apply
        // list.
        order(1, 11);
        String paid = order(1, 9, 10);
        server.markPaid(paid);
        MainActivity main = open(MainActivity.class);
        // The fourth tab holds the after-sale entry.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(3));
        click(main.findViewById(R.id.rbtn_after_sales));
        AfterSaleActivity sale = follow(main, AfterSaleActivity.class);
        ListView apply = sale.findViewById(R.id.lv_after_sale);
        ListView record = sale.findViewById(R.id.lv_apply_history);
        // Exactly the two goods of the paid order are expected.
        waitFor(() -> apply.getChildCount() == 2);
        assertEquals("坚果礼盒", text(apply.getChildAt(0), R.id.tv_describe));
        assertEquals("五香牛肉干", text(apply.getChildAt(1), R.id.tv_describe));
        assertEquals(paid, text(apply.getChildAt(1), R.id.tv_order_num));

        click(apply.getChildAt(1).findViewById(R.id.tv_action));
        ShadowActivity.IntentForResult started = shadowOf(sale).getNextStartedActivityForResult();
        // The form is started with request code 16, and the same intent is used later to return
        // the result.
        assertEquals(16, started.requestCode);
        ReturnGoodsActivity form = open(ReturnGoodsActivity.class, started.intent);
        type(form, R.id.et_phone, MOBILE);
        type(form, R.id.tv_problem, "颜色不对");
        click(form.findViewById(R.id.btn_commit));
        // Phone and problem alone are refused until a consignee is given.
        assertEquals("请填写收货人", toast());
        type(form, R.id.et_consignee, "张三");
        // Choosing exchange is what makes the stored service type 2, checked below.
        click(form.findViewById(R.id.rbt_exchange_goods));
        click(form.findViewById(R.id.btn_commit));
        waitFor(form::isFinishing);
        assertEquals("售后申请已提交，请等待审核", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        shadowOf(sale).receiveResult(started.intent, Activity.RESULT_OK, null);
        // After the result, the record gains the row and the apply list drops to one item.
        waitFor(() -> record.getChildCount() == 1 && apply.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals("五香牛肉干", text(record.getChildAt(0), R.id.tv_describe));
        assertEquals("审核中", text(record.getChildAt(0), R.id.tv_action));

        MallServer.Service service = server.services(MOBILE).get(0);
        assertEquals("五香牛肉干 2 颜色不对 张三 " + MOBILE,
                service.line().name() + " " + service.type() + " " + service.problem() + " " + service.name() + " " + service.phone());

        // Back on the apply tab, the remaining goods is applied for with the default type, after
        // which the apply list is empty.
        click(sale.findViewById(R.id.rbtn_apply_after_sale));
        waitFor(() -> apply.getChildCount() == 1);
        click(apply.getChildAt(0).findViewById(R.id.tv_action));
        started = shadowOf(sale).getNextStartedActivityForResult();
        form = open(ReturnGoodsActivity.class, started.intent);
        type(form, R.id.et_phone, MOBILE);
        type(form, R.id.tv_problem, "坏了");
        type(form, R.id.et_consignee, "张三");
        click(form.findViewById(R.id.btn_commit));
        waitFor(form::isFinishing);
        shadowOf(sale).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> record.getChildCount() == 2);
        click(sale.findViewById(R.id.rbtn_apply_after_sale));
        waitFor(() -> apply.getChildCount() == 0);
    }
}
