package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talriza.dabenzgm.activity.LoginActivity;
import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.MyOrderActivity;
import com.talriza.dabenzgm.activity.PointsDetailedActivity;
import com.talriza.dabenzgm.activity.RestPasswrodActivity;
import com.talriza.dabenzgm.utils.SpUtil;

import mallstub.MallServer.User;

import org.junit.Test;

/** The Mine tab asks for a login, then shows the server's profile and opens its entries. */
public class MineTest extends MallTestBase {

    /**
     * Clicks an entry and returns the intent it started, after checking the target class.
     */
    private static Intent entry(MainActivity main, int id, Class<?> type) {
        click(main.findViewById(id));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mineShowsServerProfileAndOpensEntries() throws Exception {
        MainActivity guest = open(MainActivity.class);
        click(guest.findViewById(R.id.rbtn_mine));
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // One invitee joining with the user's invite code gives the 10 points the wait below looks
        // for.
        TeamTest.join(server, "13800000002", signIn("13800000001").getInvite());
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        waitFor(() -> text(main, R.id.tv_points).equals("10"));
        User user = server.user("13800000001");
        assertEquals(user.user_nickname, text(main, R.id.tv_user_name));
        assertEquals(user.level, text(main, R.id.tv_vip_level));
        assertEquals(user.balance, text(main, R.id.tv_balance));
        assertEquals(10, SpUtil.getUser(main).getScore());

        entry(main, R.id.rl_points_detailed, PointsDetailedActivity.class);
        // With getIntExtra's default of 0, a missing extra fails here. Pending pay must pass
        // OrderType 32 and change password launchType 2.
        assertEquals(32, entry(main, R.id.rbtn_pending_pay, MyOrderActivity.class).getIntExtra("OrderType", 0));
        assertEquals(2, entry(main, R.id.rl_modify_pwd, RestPasswrodActivity.class).getIntExtra("launchType", 0));
    }
}
