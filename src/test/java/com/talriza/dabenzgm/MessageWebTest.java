package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.LoginActivity;
import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.MyMessageActivity;
import com.talriza.dabenzgm.activity.WebViewActivity;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.utils.SpUtil;

import java.util.List;

import mallstub.MallServer.Message;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** J24, J25: messages open their pages; Mine's pages load their addresses, and the invite page shares. */
public class MessageWebTest extends MallTestBase {
    private static final String MOBILE = "13800000001";

    /** The page the screen loaded last, after checking it went with the signed-in token. */
    private static String loaded(WebViewActivity web) {
        ViewGroup root = web.findViewById(R.id.ll_root);
        ShadowWebView view = shadowOf((WebView) root.getChildAt(root.getChildCount() - 1));
        assertEquals(SpUtil.geToken(web), view.getLastAdditionalHttpHeaders().get("XX-Token"));
        return view.getLastLoadedUrl();
    }

    private static String title(ListView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void messagesNeedLoginThenOpenTheirPages() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.iv_msg));
        MyMessageActivity guest = follow(main, MyMessageActivity.class);
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());

        signIn(MOBILE);
        RetrofitService service = RequestUtil.getRetrofitService();
        String token = SpUtil.geToken(main);
        service.newAddress(token, "张三", MOBILE, "体育西路1号", 440106).execute();
        String sn = service.buyNow(token, 2, 1, "", server.addresses(MOBILE).get(0).id()).execute().body().getData().getOrderSn();
        server.markPaid(sn);
        server.ship(sn);

        click(main.findViewById(R.id.iv_msg));
        MyMessageActivity messages = follow(main, MyMessageActivity.class);
        ListView list = messages.findViewById(R.id.lv_my_message);
        waitFor(() -> list.getChildCount() == 2);
        List<Message> sent = server.user(MOBILE).messages;
        assertEquals(sent.get(0).title(), title(list, 0));
        assertEquals("欢迎加入", title(list, 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        WebViewActivity page = follow(messages, WebViewActivity.class);
        assertEquals(server.baseUrl() + "page/message/" + sent.get(1).id(), loaded(page));
    }

    private static WebViewActivity page(MainActivity main, int entry, String title, String url) {
        click(main.findViewById(entry));
        WebViewActivity web = follow(main, WebViewActivity.class);
        assertEquals(title, text(web, R.id.tv_title));
        assertEquals(url, loaded(web));
        return web;
    }

    @Test
    public void minePagesLoadTheirAddressesAndInviteShares() {
        signIn(MOBILE);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        WebViewActivity about = page(main, R.id.rl_about_us, "关于我们", RetrofitService.ABOUT_RUL);
        assertEquals(View.GONE, about.findViewById(R.id.tv_share).getVisibility());
        page(main, R.id.rl_help_center, "帮助中心", RetrofitService.HELP_RUL);
        page(main, R.id.rbtn_customer_service, "", RetrofitService.KEFU_RUL);
        WebViewActivity invite = page(main, R.id.rl_recommend_friend, "", RetrofitService.INVITE_URL);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_share).getVisibility());

        click(invite.findViewById(R.id.tv_share));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(share.getContentView().findViewById(R.id.tv_share_session));
        waitForToast("分享失败，您还没有安装微信");
        assertEquals(false, share.isShowing());
    }
}
