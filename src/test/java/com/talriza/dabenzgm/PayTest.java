/*
 * Pays an unpaid order from the order list. PaidTask shadows Alipay's PayTask, so payV2 answers
 * status 9000 and keeps the order string it got. Without that shadow the real SDK runs. The first
 * test sees Alipay leave the order unpaid and WeChat fail to start, then a WeChat success result
 * close the pay screen and open pay complete. The second sees a 9000 answer open pay complete,
 * whose confirm opens the undelivered tab.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talriza.dabenzgm.activity.MyOrderActivity;
import com.talriza.dabenzgm.activity.PayActivity;
import com.talriza.dabenzgm.activity.PayCompleteActivity;
import com.talriza.dabenzgm.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Paying an order from the unpaid list, by Alipay and by WeChat, and the 9000 rule. */
public class PayTest extends OrderTestBase {

    /** Alipay answering paid, as only a test may make it. */
    @Implements(PayTask.class)
    public static class PaidTask {
        /**
         * Static, so the test can read what the app passed after the call has returned.
         */
        static String orderInfo;

        @Implementation
        public Map<String, String> payV2(String info, boolean showLoading) {
            orderInfo = info;
            Map<String, String> result = new HashMap<>();
            // Only resultStatus is set; showLoading is not used.
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /**
     * OrderType 0x20 is 32, the value Mine's pending-pay entry passes; the new order must be the
     * only one listed.
     */
    private PayActivity payFromList(String sn) {
        MyOrderActivity orders = open(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("OrderType", 0x20));
        waitFor(() -> shown(orders).equals(List.of(sn)));
        click(row(orders, sn).findViewById(R.id.tv_pay));
        return follow(orders, PayActivity.class);
    }

    /** Alipay unpaid keeps the order unpaid, WeChat is missing, and its pay result completes the payment. */
    @Test
    public void alipayUnpaidWechatMissingThenWechatResultCompletes() throws Exception {
        String sn = order(2, 9, 10);
        PayActivity pay = payFromList(sn);
        assertEquals("订单编号：" + sn, text(pay, R.id.tv_order_code));
        assertEquals("共4件", text(pay, R.id.tv_num));
        assertEquals("¥255.80", text(pay, R.id.tv_total_price));

        click(pay.findViewById(R.id.tv_pay_now));
        waitForToast("支付未完成");
        assertFalse(pay.isFinishing());
        // The server status stays 0, the status the order was created with.
        assertEquals(0, status(sn));

        click(pay.findViewById(R.id.rl_wechat_pay));
        // Choosing WeChat unchecks Alipay.
        assertFalse(((RadioButton) pay.findViewById(R.id.rbt_alipay)).isChecked());
        click(pay.findViewById(R.id.tv_pay_now));
        waitForToast("请求失败，请检查是否安装了微信应用");
        assertFalse(pay.isFinishing());

        // The WeChat result goes straight to onResp. ERR_OK finishes both screens, and pay
        // complete is started from the pay screen.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        WXPayEntryActivity entry = open(WXPayEntryActivity.class);
        entry.onResp(resp);
        idle();
        assertTrue(entry.isFinishing() && pay.isFinishing());
        assertEquals(sn, text(follow(pay, PayCompleteActivity.class), R.id.tv_order_num));
    }

    /** The 9000 rule: a paid Alipay answer opens pay complete, whose confirm opens the 待发货 orders. */
    @Test
    @Config(shadows = PaidTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipayPaidOpensPayCompleteThenUndeliveredOrders() throws Exception {
        // One each of goods 2 and 6. The order string handed to payV2 must carry this order number
        // and the total 328.00.
        String sn = order(1, 2, 6);
        PayActivity pay = payFromList(sn);
        click(pay.findViewById(R.id.tv_pay_now));
        waitFor(pay::isFinishing);
        assertTrue(PaidTask.orderInfo.contains("out_trade_no=" + sn + "&total_amount=328.00"));
        PayCompleteActivity complete = follow(pay, PayCompleteActivity.class);
        assertEquals(sn, text(complete, R.id.tv_order_num));

        // The order is marked paid on the server before confirm, so the undelivered tab has it to
        // list.
        server.markPaid(sn);
        click(complete.findViewById(R.id.tv_confirm));
        assertTrue(complete.isFinishing());
        MyOrderActivity orders = follow(complete, MyOrderActivity.class);
        assertTrue(((RadioButton) orders.findViewById(R.id.rbtn_pending_deliver)).isChecked());
        waitFor(() -> shown(orders).equals(List.of(sn)));
        assertEquals("待发货", ((TextView) row(orders, sn).findViewById(R.id.tv_order_status)).getText().toString());
    }
}
