package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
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

import java.lang.reflect.Method;
import java.util.List;

import mallstub.MallServer.Message;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Messages open their pages; Mine's pages load their addresses, and the invite page shares. */
public class MessageWebTest extends MallTestBase {
    private static final String MOBILE = "13800000001";

    /**
     * Takes the last child of ll_root as the page's WebView; the cast throws if that child is
     * anything else.
     */
    private static WebView webView(WebViewActivity web) {
        ViewGroup root = web.findViewById(R.id.ll_root);
        return (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    /** The page the screen loaded last, after checking which token went with it. */
    private static String loaded(WebViewActivity web, String token) {
        ShadowWebView view = shadowOf(webView(web));
        // A null token expects the last load to have gone out without the XX-Token header.
        assertEquals(token, view.getLastAdditionalHttpHeaders().get("XX-Token"));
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
        // As a guest, opening messages shows the login toast and starts LoginActivity for a
        // result, not plainly.
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());

        signIn(MOBILE);
        RetrofitService service = RequestUtil.getRetrofitService();
        String token = SpUtil.geToken(main);
        // buyNow needs an address, so one is made first and its server id is passed in, with goods
        // 2 and quantity 1. Marking the order paid and then shipped leaves the user with two
        // messages.
        service.newAddress(token, "张三", MOBILE, "体育西路1号", 440106).execute();
        String sn = service.buyNow(token, 2, 1, "", server.addresses(MOBILE).get(0).id()).execute().body().getData().getOrderSn();
        server.markPaid(sn);
        server.ship(sn);

        click(main.findViewById(R.id.iv_msg));
        MyMessageActivity messages = follow(main, MyMessageActivity.class);
        ListView list = messages.findViewById(R.id.lv_my_message);
        // The rows follow the server's list order: sent.get(0) first, the welcome message second.
        waitFor(() -> list.getChildCount() == 2);
        List<Message> sent = server.user(MOBILE).messages;
        assertEquals(sent.get(0).title(), title(list, 0));
        assertEquals("欢迎加入", title(list, 1));
        // Position 1 is the welcome message. Its page address is baseUrl + "page/message/" + that
        // message's id, and it is loaded with the signed-in token.
        list.performItemClick(list.getChildAt(1), 1, 1);
        WebViewActivity page = follow(messages, WebViewActivity.class);
        assertEquals(server.baseUrl() + "page/message/" + sent.get(1).id(), loaded(page, token));
    }

    /**
     * Opens a Mine entry, follows to the WebViewActivity it starts, and checks the title and the
     * loaded address with its token. Callers pass null for pages that must load without the
     * header.
     */
    private static WebViewActivity page(MainActivity main, int entry, String title, String url, String token) {
        click(main.findViewById(entry));
        WebViewActivity web = follow(main, WebViewActivity.class);
        assertEquals(title, text(web, R.id.tv_title));
        assertEquals(url, loaded(web, token));
        return web;
    }

    /** Only the invite page and a page that had the user log in get the token; a share:url report from the page's thread shows share. */
    @Test
    public void minePagesLoadTheirAddressesAndInviteShares() throws Exception {
        signIn(MOBILE);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        // About us loads without a token and keeps the share button hidden.
        WebViewActivity about = page(main, R.id.rl_about_us, "关于我们", RetrofitService.ABOUT_RUL, null);
        assertEquals(View.GONE, about.findViewById(R.id.tv_share).getVisibility());
        // The bridge registered as local_obj is called by reflection from a separate thread, the
        // way page script calls it off the main thread. setAccessible lets the call through if the
        // bridge class is not public.
        Object bridge = shadowOf(webView(about)).getJavascriptInterface("local_obj");
        Method showSource = bridge.getClass().getMethod("showSource", String.class, String.class);
        showSource.setAccessible(true);
        // A throw inside the call arrives wrapped, so its cause is kept here for the main thread
        // to check after join.
        Throwable[] thrown = new Throwable[1];
        Thread js = new Thread(() -> {
            try {
                showSource.invoke(bridge, RetrofitService.INVITE_URL, "share_url");
            } catch (ReflectiveOperationException e) {
                thrown[0] = e.getCause();
            }
        });
        js.start();
        js.join();
        assertNull(thrown[0]);
        // Reporting the invite address with share_url shows the share button; the change lands
        // through the main looper, hence the wait.
        waitFor(() -> about.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);

        WebViewActivity help = page(main, R.id.rl_help_center, "帮助中心", RetrofitService.HELP_RUL, null);
        // A daben:tologin link shows the login toast.
        shadowOf(webView(help)).getWebViewClient().shouldOverrideUrlLoading(webView(help), "daben:tologin");
        assertEquals("请先登录", toast());
        // Starting the screen again reloads the help page, now with the signed-in token in the
        // header.
        new Instrumentation().callActivityOnStart(help);
        assertEquals(RetrofitService.HELP_RUL, loaded(help, SpUtil.geToken(main)));
        // The customer-service tab opens a page with an empty title and no token.
        page(main, R.id.rbtn_customer_service, "", RetrofitService.KEFU_RUL, null);
        WebViewActivity invite = page(main, R.id.rl_recommend_friend, "", RetrofitService.INVITE_URL, SpUtil.geToken(main));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_share).getVisibility());

        click(invite.findViewById(R.id.tv_share));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sharing to a WeChat session with no WeChat installed shows a failure toast and dismisses
        // the popup.
        click(share.getContentView().findViewById(R.id.tv_share_session));
        waitForToast("分享失败，您还没有安装微信");
        assertEquals(false, share.isShowing());
    }
}
