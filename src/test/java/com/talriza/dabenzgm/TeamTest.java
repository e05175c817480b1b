/*
 * Builds a two-level invite tree on the mall server through register calls, then checks the My
 * team and member screens. My team must list the user's direct invitees, newest first, each with
 * its own invitee count. Opening a member must list that member's invitees. The empty state is
 * checked first, before anyone has used the invite code.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.MemberListActivity;
import com.talriza.dabenzgm.activity.MyTeamActivity;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;

import java.io.IOException;

import mallstub.MallServer;

import org.junit.Test;

/** My team lists the user's invitees, and a member's row lists that member's invitees. */
public class TeamTest extends MallTestBase {

    /** Registers mobile with an invite code, as a friend who was sent the code does. */
    static void join(MallServer server, String mobile, String invite) throws IOException {
        RetrofitService service = RequestUtil.getRetrofitService();
        service.getVerifCode(mobile).execute();
        // The code is read from the server in place of an SMS. Register refuses a wrong code and
        // removes the code once it is used.
        service.register(mobile, PASSWORD, invite, server.code(mobile)).execute();
    }

    private static String row(RecyclerView list, int index, int id) {
        // index is a child-view index, which matches the adapter position here because these short
        // lists are not scrolled.
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void teamListsInviteesAndMembersListTheirs() throws Exception {
        String invite = signIn("13800000001").getInvite();
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        click(main.findViewById(R.id.rl_my_team));
        MyTeamActivity empty = follow(main, MyTeamActivity.class);
        // With no invitees yet, the screen must show tv_no_team.
        waitFor(() -> empty.findViewById(R.id.tv_no_team).getVisibility() == View.VISIBLE);

        join(server, "13800000002", invite);
        join(server, "13800000003", invite);
        join(server, "13800000004", server.user("13800000002").invite);
        join(server, "13800000005", server.user("13800000002").invite);
        // Opens a fresh team screen from main, since the first one loaded while the team was
        // empty.
        click(main.findViewById(R.id.rl_my_team));
        MyTeamActivity team = follow(main, MyTeamActivity.class);
        RecyclerView teams = team.findViewById(R.id.rcl_my_team);
        waitFor(() -> teams.getChildCount() == 2);
        assertEquals(View.GONE, team.findViewById(R.id.tv_no_team).getVisibility());
        // The server lists invitees newest first, so 0003, who joined after 0002, comes first. Its
        // nickname is 用户 plus the last four digits of its mobile, and it invited nobody, hence +0.
        assertEquals("用户0003", row(teams, 0, R.id.tv_nickname));
        assertEquals("+0", row(teams, 0, R.id.tv_count));
        assertEquals(server.user("13800000002").user_nickname, row(teams, 1, R.id.tv_nickname));
        // 0002 invited 0004 and 0005, so +2; with two invitees, iv_2 shows and iv_3 stays hidden.
        assertEquals("+2", row(teams, 1, R.id.tv_count));
        assertEquals(View.VISIBLE, teams.getChildAt(1).findViewById(R.id.iv_2).getVisibility());
        assertEquals(View.GONE, teams.getChildAt(1).findViewById(R.id.iv_3).getVisibility());

        click(teams.getChildAt(1));
        MemberListActivity members = follow(team, MemberListActivity.class);
        RecyclerView list = members.findViewById(R.id.rcl_my_member);
        waitFor(() -> list.getChildCount() == 2);
        // Member lists are also newest first, so 0005 precedes 0004. The time shown must be the
        // server's created stamp, which is formatted as yyyy-MM-dd HH:mm.
        assertEquals("用户0005", row(list, 0, R.id.tv_nickname));
        assertEquals("用户0004", row(list, 1, R.id.tv_nickname));
        assertEquals(server.user("13800000004").created, row(list, 1, R.id.tv_inviting_time));
    }
}
