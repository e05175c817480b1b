/*
 * Checks goods search from the home bar and from the list screen, category browsing on the main
 * tab, and the list screen's sorting, paging and pull refresh, all against the stub server.
 * Helpers read item names from the drawn RecyclerView children and wait until they match in order.
 * scroll drives paging by scrolling far down and advancing the main looper.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.CommodityListActivity;
import com.talriza.dabenzgm.activity.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Search, category browse and the goods list with sorting and paging. */
public class CatalogueTest extends MallTestBase {

    /**
     * Reads only drawn children, so it sees the visible rows, not the whole adapter.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_describe)).getText().toString());
        }
        return names;
    }

    private static void waitForNames(RecyclerView list, String... names) {
        // Compares in order, so the right names in another order keep it waiting.
        waitFor(() -> names(list).equals(Arrays.asList(names)));
    }

    @Test
    public void searchFromHomeBarAndFromList() {
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.tv_search));
        // An empty keyword only toasts; the list screen is followed only after text has been
        // typed.
        waitForToast("请输入关键字");
        type(main, R.id.et_serch, "耳机");
        click(main.findViewById(R.id.tv_search));
        CommodityListActivity list = follow(main, CommodityListActivity.class);
        RecyclerView goods = list.findViewById(R.id.rcy_commodity);
        waitForNames(goods, "无线蓝牙耳机", "头戴式降噪耳机");

        // The list screen's own search bar replaces its results in place.
        type(list, R.id.et_serch, "手机");
        click(list.findViewById(R.id.tv_search));
        waitForNames(goods, "智能手机 X1", "老人手机 K8");
    }

    @Test
    public void categoryTabLoadsSubCategoriesAndOpensGoods() {
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_category));
        ListView first = main.findViewById(R.id.lv_category);
        RecyclerView sub = main.findViewById(R.id.rlv_sub_category);
        // The first category's subcategories load when the tab opens.
        waitFor(() -> sub.getChildCount() == 2);
        assertEquals(3, first.getAdapter().getCount());
        assertEquals("耳机", ((TextView) sub.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // Clicking the second first-level category reloads the subcategories; the wait also checks
        // a name, so it cannot pass on the old two rows.
        first.performItemClick(first.getChildAt(1), 1, 0);
        waitFor(() -> sub.getChildCount() == 2
                && "女装".equals(((TextView) sub.getChildAt(1).findViewById(R.id.tv_name)).getText().toString()));
        click(sub.getChildAt(1));
        RecyclerView goods = follow(main, CommodityListActivity.class).findViewById(R.id.rcy_commodity);
        waitForNames(goods, "碎花连衣裙", "针织开衫");
    }

    @Test
    public void listSortsPagesToLastPageAndRefreshes() throws Exception {
        CommodityListActivity list = open(CommodityListActivity.class);
        RecyclerView goods = list.findViewById(R.id.rcy_commodity);
        // The first page holds ten items.
        waitFor(() -> goods.getAdapter().getItemCount() == 10);

        click(list.findViewById(R.id.rbtn_sort_price));
        waitFor(() -> names(goods).get(0).equals("五香牛肉干"));
        // A second click on the price sort reverses it, so the first item changes.
        click(list.findViewById(R.id.rbtn_sort_price));
        waitFor(() -> names(goods).get(0).equals("智能手机 X1"));
        click(list.findViewById(R.id.rbtn_sort_sales_volume));
        waitFor(() -> names(goods).get(0).equals("头戴式降噪耳机"));

        // Scrolling to the end loads the next page, two more items for twelve; a second scroll
        // finds none, toasts, and leaves the count at twelve.
        scroll(goods, 100000);
        waitFor(() -> goods.getAdapter().getItemCount() == 12);
        scroll(goods, 100000);
        waitForToast("没有更多数据了...");
        assertEquals(12, goods.getAdapter().getItemCount());

        // SwipeRefreshLayout keeps its listener in the private field mListener, read by reflection
        // to start a refresh without a swipe; the refresh reloads only the first page.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.PullRefreshLayout))).onRefresh();
        waitFor(() -> goods.getAdapter().getItemCount() == 10);
    }

    private static void scroll(RecyclerView list, int dy) {
        list.smoothScrollBy(0, dy);
        // Advances the main looper five seconds so the smooth scroll and any load it triggers can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
