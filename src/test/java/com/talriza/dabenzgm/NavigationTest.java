package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talriza.dabenzgm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The tabs show the search bar only on home and category; two back presses within 3 s exit; leaving early is safe. */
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

        // The first press only shows the toast; the second finishes the activity.
        main.onBackPressed();
        waitForToast("再次点击后关闭程序");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Each tab left before its reply arrives: the reply finds no views to fill; check-all works with no cart loaded. */
    @Test
    public void tabsLeftBeforeTheirRepliesKeepTheAppRunning() {
        signIn("13800000001");
        for (int tab : new int[] {R.id.rbtn_main, R.id.rbtn_category, R.id.rbtn_cart, R.id.rbtn_mine}) {
            ActivityController<MainActivity> main;
            // Holding the server's lock keeps every reply back until the screen has been
            // destroyed.
            synchronized (server) {
                main = Robolectric.buildActivity(MainActivity.class).setup();
                click(main.get().findViewById(tab));
                if (tab == R.id.rbtn_cart) {
                    // On the cart tab, check-all is clicked before any cart reply has arrived.
                    click(main.get().findViewById(R.id.cb_check_all));
                }
                // The home tab has one call in flight and each other tab two. Waiting for that
                // count makes sure every call has started before the destroy.
                waitFor(() -> inFlight() == (tab == R.id.rbtn_main ? 1 : 2));
                main.pause().stop().destroy();
            }
            // settle lets the held replies reach the destroyed screen before the next tab starts.
            // The test passes only if none of them throws.
            settle();
        }
    }
}
