/*
 * Opens the main screen on its home tab and checks that the categories, recommend blocks, banner
 * and second-head image from the stub server are drawn and open the right screens. It waits for
 * both lists to draw before reading their children, then checks the intent that each click starts.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.CommodityListActivity;
import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.WebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;

/** The home tab shows the server's categories and recommend blocks, and opens their pages; a rebound block keeps one divider. */
public class HomeTest extends MallTestBase {

    @Test
    public void homeShowsCategoriesAndRecommendsAndOpensThem() {
        MainActivity activity = open(MainActivity.class);
        RecyclerView cates = activity.findViewById(R.id.rcv_cates);
        RecyclerView recommend = activity.findViewById(R.id.rcv_recommend);
        waitFor(() -> recommend.getChildCount() > 0 && cates.getChildCount() > 0);

        assertEquals("数码", ((TextView) cates.getChildAt(0).findViewById(R.id.tv_cate_name)).getText().toString());
        assertEquals(3, cates.getAdapter().getItemCount());
        assertEquals("DIGITAL", ((TextView) recommend.getChildAt(0).findViewById(R.id.tv_cate_en_name)).getText().toString());
        ((RecyclerView.Adapter) recommend.getAdapter()).onBindViewHolder(recommend.getChildViewHolder(recommend.getChildAt(0)), 0);
        assertEquals(1, ((RecyclerView) recommend.getChildAt(0).findViewById(R.id.rcv_recommend)).getItemDecorationCount());

        // The second category carries cateId 2 to the goods list.
        click(cates.getChildAt(1));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("cateId", 0));

        Banner banner = activity.findViewById(R.id.banner);
        // The banner's first child is its ViewPager; clicking its first page opens the web view
        // screen.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        click(pager.getChildAt(0));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity.findViewById(R.id.iv_second_head));
        // The image opens goods 3's page under the server's base URL.
        assertEquals(server.baseUrl() + "page/goods/3", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
