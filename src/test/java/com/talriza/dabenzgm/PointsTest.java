package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.PointsCashInActivity;
import com.talriza.dabenzgm.activity.PointsDetailedActivity;

import mallstub.MallServer.Entry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The points history pages through the server's entries; a withdrawal lowers the balance. */
public class PointsTest extends MallTestBase {
    private static final String MOBILE = "13800000001";

    private MainActivity mine() {
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        return main;
    }

    /**
     * Mobiles run from 13900000010 upward: i = 0 gives 13900000010, and i = 10 gives 13900000020.
     */
    private void invitees(String invite, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            TeamTest.join(server, "139000000" + (10 + i), invite);
        }
    }

    /** Scrolls the list to its end and lets it come to rest, as a fling does. */
    private static void scrollToEnd(PointsDetailedActivity activity, ListView list) {
        // setSelection moves to the last row. The activity's scroll callbacks are then called by
        // hand, since no real fling happens.
        list.setSelection(list.getCount() - 1);
        idle();
        activity.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void historyShowsEntriesPageByPage() throws Exception {
        String invite = signIn(MOBILE).getInvite();
        MainActivity main = mine();
        click(main.findViewById(R.id.rl_points_detailed));
        PointsDetailedActivity empty = follow(main, PointsDetailedActivity.class);
        // With no entries, the no-data view shows.
        waitFor(() -> empty.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        invitees(invite, 11);
        click(main.findViewById(R.id.rl_points_detailed));
        PointsDetailedActivity history = follow(main, PointsDetailedActivity.class);
        ListView list = history.findViewById(R.id.lv_points_detailed);
        // Of 11 entries, the first load shows 10 rows.
        waitFor(() -> list.getCount() == 10);
        assertEquals(View.GONE, history.findViewById(R.id.tv_no_data).getVisibility());
        // Entry 0 is the newest, and its row shows a score of 10.
        Entry first = server.user(MOBILE).points.get(0);
        View row = list.getChildAt(0);
        assertEquals(first.title(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(first.time(), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());

        scrollToEnd(history, list);
        waitFor(() -> list.getCount() == 11);
        // A second scroll to the end loads nothing more, shows the toast and leaves 11 rows.
        scrollToEnd(history, list);
        waitForToast("没有更多数据了...");
        assertEquals(11, list.getCount());
    }

    @Test
    public void withdrawCapsTheAmountAndLowersTheBalance() throws Exception {
        String invite = signIn(MOBILE).getInvite();
        MainActivity main = mine();
        click(main.findViewById(R.id.rl_points_cash_in));
        PointsCashInActivity none = follow(main, PointsCashInActivity.class);
        // With a balance of 0, withdrawing is refused with the insufficient-points toast.
        waitFor(() -> text(none, R.id.tv_point_balance).equals("0"));
        click(none.findViewById(R.id.btn_cash_in));
        waitForToast("积分不足，无法提现");

        invitees(invite, 2);
        click(main.findViewById(R.id.rl_points_cash_in));
        PointsCashInActivity cash = follow(main, PointsCashInActivity.class);
        waitFor(() -> text(cash, R.id.tv_point_balance).equals("20"));
        // The amount starts at the full balance of 20. Typing 25, which is over the balance, or an
        // 11-digit value too large for an int, both leave 20 in the field.
        assertEquals("20", text(cash, R.id.et_cash_in_num));
        type(cash, R.id.et_cash_in_num, "25");
        assertEquals("20", text(cash, R.id.et_cash_in_num));
        type(cash, R.id.et_cash_in_num, "12345678901");
        assertEquals("20", text(cash, R.id.et_cash_in_num));
        type(cash, R.id.et_cash_in_num, "15");
        click(cash.findViewById(R.id.btn_cash_in));
        // 15 is accepted, but with Alipay selected and no account entered the request stops at the
        // prompt.
        waitForToast("请输入您的支付宝账号");

        // Switching to UnionPay relabels the account field.
        click(cash.findViewById(R.id.rbt_unionpay));
        assertEquals("银联账号", text(cash, R.id.tv_account_type));
        type(cash, R.id.et_cash_in_account, "6222020000000001");
        click(cash.findViewById(R.id.btn_cash_in));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog names the chosen method, and its positive button submits the
        // withdrawal.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("银联"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("提现申请已提交，请等待审核");
        // 20 - 15 leaves 5, and the newest entry records -15.
        assertEquals(5, server.user(MOBILE).score);
        assertEquals(-15, server.user(MOBILE).points.get(0).score());
    }
}
