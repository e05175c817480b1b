package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talriza.dabenzgm.activity.MainActivity;

import org.junit.Test;

/** J26: the tabs show the search bar only on home and category; two back presses within 3 s exit. */
public class NavigationTest extends MallTestBase {

    @Test
    public void tabsToggleSearchBarAndSecondBackExits() {
        MainActivity main = open(MainActivity.class);
        View bar = main.findViewById(R.id.inc_serach);
        click(main.findViewById(R.id.rbtn_cart));
        assertEquals(View.GONE, bar.getVisibility());
        click(main.findViewById(R.id.rbtn_category));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(main.findViewById(R.id.lv_category).isShown());
        click(main.findViewById(R.id.rbtn_mine));
        assertEquals(View.GONE, bar.getVisibility());
        click(main.findViewById(R.id.rbtn_main));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(main.findViewById(R.id.lv_category).isShown());

        main.onBackPressed();
        waitForToast("再次点击后关闭程序");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
