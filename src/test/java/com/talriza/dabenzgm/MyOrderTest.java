/*
 * Works the order list against orders placed through the service calls. The first test opens the
 * list from Mine, checks which orders each tab shows, and makes cancel, receipt and delete from
 * the rows change the server's records. The second saves a bad token and sees the list ask for
 * login with request code 1. It then signs in through that login screen and hands the result back,
 * so the list loads.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.talriza.dabenzgm.activity.LoginActivity;
import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.MyOrderActivity;
import com.talriza.dabenzgm.utils.SpUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The order list's tabs and actions, and the 20001 rule: signing in again from it. */
public class MyOrderTest extends OrderTestBase {

    /**
     * findFirst().get() throws if the server has no order with this number.
     */
    private boolean deleted(String sn) {
        return server.orders(MOBILE).stream().filter(o -> o.sn.equals(sn)).findFirst().get().deleted;
    }

    private static void deleteDialog(MyOrderActivity orders, String sn, int button) {
        ExpandableListView list = orders.findViewById(R.id.expanded_lv);
        // Calls the long-click listener directly with the order's row view, passing 0 for both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(orders, sn), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("要删除这项订单吗？", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(button));
    }

    /** From the Mine tab, the tabs filter, and cancel, receipt and delete reach the server. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void tabsFilterAndCancelReceiptDeleteReachServer() throws Exception {
        // Orders are created in this sequence and listed newest first: cancelled, unpaid, paid,
        // shipped. Shipped holds 2 of goods 2, and the others 1 each of goods 9, 10 and 6.
        String shipped = order(2, 2), paid = order(1, 9), unpaid = order(1, 10), cancelled = order(1, 6);
        server.markPaid(shipped);
        server.ship(shipped);
        server.markPaid(paid);
        MainActivity main = open(MainActivity.class);
        // The fourth child of the main tab group leads to the see-all-orders link.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(3));
        click(main.findViewById(R.id.ll_see_all_order));
        MyOrderActivity orders = follow(main, MyOrderActivity.class);
        // rows() reads only the list's laid-out child views, and the h1200dp screen gives room for
        // all four rows.
        waitFor(() -> shown(orders).equals(List.of(cancelled, unpaid, paid, shipped)));

        click(orders.findViewById(R.id.rbtn_pending_pay));
        // Pending pay lists both orders that were never paid.
        waitFor(() -> shown(orders).equals(List.of(cancelled, unpaid)));
        click(row(orders, cancelled).findViewById(R.id.tv_cancel));
        waitForToast("订单已取消");
        waitFor(() -> shown(orders).equals(List.of(unpaid)));
        // The cancelled order stays on the server with status 4 and leaves the pending-pay tab.
        assertEquals(4, status(cancelled));

        click(orders.findViewById(R.id.rbtn_pending_deliver));
        waitFor(() -> shown(orders).equals(List.of(paid)));
        click(orders.findViewById(R.id.rbtn_pending_receipt));
        waitFor(() -> shown(orders).equals(List.of(shipped)));
        click(row(orders, shipped).findViewById(R.id.tv_receipt));
        // Confirming receipt sets status 3, and the toast reports the points earned.
        waitForToast("确认收货成功，获得398积分");
        assertEquals(3, status(shipped));

        click(orders.findViewById(R.id.rbtn_all));
        waitFor(() -> shown(orders).equals(List.of(cancelled, unpaid, paid, shipped)));
        // The negative button leaves the order undeleted. The positive one removes the row and
        // sets the server's flag.
        deleteDialog(orders, cancelled, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(deleted(cancelled));
        deleteDialog(orders, cancelled, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shown(orders).equals(List.of(unpaid, paid, shipped)));
        assertTrue(deleted(cancelled));
    }

    /** 20001: an expired token opens login for result, and the list reloads after signing in. */
    @Test
    public void expiredTokenOpensLoginAndListReloadsAfterIt() throws Exception {
        String sn = order(1, 9);
        // The saved token is replaced before the screen opens, so the list's first request fails.
        SpUtil.putToken(RuntimeEnvironment.getApplication(), "expired");
        MyOrderActivity orders = open(MyOrderActivity.class);
        waitFor(() -> shadowOf(orders).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Login is started for result with request code 1, and nothing is listed meanwhile.
        assertEquals(1, login.requestCode);
        assertTrue(shown(orders).isEmpty());

        LoginActivity activity = open(LoginActivity.class, login.intent);
        // The login screen arrives with the account field already holding the user's mobile, so
        // only the password is typed.
        assertEquals(MOBILE, text(activity, R.id.et_account));
        type(activity, R.id.et_pwd, PASSWORD);
        click(activity.findViewById(R.id.btn_login));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is delivered by hand to the orders screen, which then requests its list
        // again.
        shadowOf(orders).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> shown(orders).equals(List.of(sn)));
    }
}
