package com.talriza.dabenzgm;

import static java.util.stream.Collectors.joining;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.utils.SpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A signed-in buyer with one address, who makes orders through the app's own service calls. */
public abstract class OrderTestBase extends MallTestBase {
    protected static final String MOBILE = "13800138000";
    private RetrofitService api;
    private String token;
    private int address;

    @Before
    public void signInWithAddress() throws IOException {
        signIn(MOBILE);
        api = RequestUtil.getRetrofitService();
        token = SpUtil.geToken(RuntimeEnvironment.getApplication());
        api.newAddress(token, "张三", MOBILE, "天河路1号", 440106).execute();
        address = server.addresses(MOBILE).get(0).id();
    }

    /** An unpaid order of num of each goods (ids without specs), settled from the cart. */
    protected String order(int num, int... goodsIds) throws IOException {
        for (int id : goodsIds) {
            api.addToCar(token, id, num, "").execute();
        }
        String ids = server.cart(MOBILE).stream().map(c -> String.valueOf(c.id())).collect(joining(","));
        return api.commitShoppingCar(token, ids, address).execute().body().getData().getOrderSn();
    }

    protected int status(String sn) {
        return server.orders(MOBILE).stream().filter(o -> o.sn.equals(sn)).findFirst().get().status;
    }

    /** The order rows on screen in MyOrderActivity, top to bottom. */
    protected static List<View> rows(Activity orders) {
        List<View> rows = new ArrayList<>();
        ViewGroup list = orders.findViewById(R.id.expanded_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_order_num) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The order numbers of the order rows on screen, top to bottom. */
    protected static List<String> shown(Activity orders) {
        List<String> sns = new ArrayList<>();
        for (View row : rows(orders)) {
            sns.add(((TextView) row.findViewById(R.id.tv_order_num)).getText().toString().replace("订单号：", ""));
        }
        return sns;
    }

    protected static View row(Activity orders, String sn) {
        return rows(orders).get(shown(orders).indexOf(sn));
    }
}
