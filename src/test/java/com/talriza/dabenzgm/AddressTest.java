/*
 * Exercises the address screens against the stub server: the list in AddsManageActivity, adding
 * and editing in NewAddressActivity and AddsEditActivity, the three-page region picker
 * SelectPrefectureActivity, and choosing an address in SubmitOrderActivity. Every test starts
 * signed in as MOBILE, and addresses are often seeded straight through the Retrofit service so
 * screens open onto known rows. Started activities are captured from the shadow and opened by the
 * test, and their results are fed back by hand through receiveResult.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.dabenzgm.activity.AddsEditActivity;
import com.talriza.dabenzgm.activity.AddsManageActivity;
import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.NewAddressActivity;
import com.talriza.dabenzgm.activity.SelectPrefectureActivity;
import com.talriza.dabenzgm.activity.SubmitOrderActivity;
import com.talriza.dabenzgm.adapter.AddressAdapter;
import com.talriza.dabenzgm.entity.AddressInfo;
import com.talriza.dabenzgm.fragment.PrefectureFragment;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.utils.SpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mallstub.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The address list, its add, edit, delete and default, and picking one for an order. */
public class AddressTest extends MallTestBase {
    private static final String MOBILE = "13800000001";

    @Before
    public void signInUser() {
        signIn(MOBILE);
    }

    /**
     * Adds an address through the service with the stored token, bypassing the UI; the district id
     * decides the region text the list later shows.
     */
    private void addAtServer(String consignee, String address, int district) throws IOException {
        RequestUtil.getRetrofitService().newAddress(SpUtil.geToken(RuntimeEnvironment.getApplication()),
                consignee, "13900000000", address, district).execute();
    }

    /**
     * Waits until the adapter holds exactly count items and at least one child view is laid out,
     * because row reads child views, not adapter items.
     */
    private static ListView rows(Activity manage, int count) {
        ListView list = manage.findViewById(R.id.lv_adds);
        waitFor(() -> list.getAdapter() != null && list.getCount() == count && list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads laid-out child views, so position counts from the first visible row rather than by
     * adapter index.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * request is a one-slot array so the caller keeps the request intent for back; the class-name
     * check fails at once if another screen was started.
     */
    private static <T extends Activity> T openForResult(Activity from, Class<T> type, Intent[] request) {
        request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request[0].getComponent().getClassName());
        return open(type, request[0]);
    }

    /**
     * Hands the finished page's recorded result code and intent to from, then idles so the result
     * handling runs.
     */
    private static void back(Activity from, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * Picking on a page adds and shows the next one, so this waits for exactly page+1 pages with
     * page current before clicking position on that page's list.
     */
    private static void pick(SelectPrefectureActivity select, int page, int position) {
        ViewPager pager = select.findViewById(R.id.viewpage);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == page + 1
                && pager.getCurrentItem() == page);
        PrefectureFragment fragment = (PrefectureFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        ListView list = fragment.getView().findViewById(R.id.lv_data);
        list.performItemClick(null, position, position);
        idle();
    }

    /** The Mine tab's list: add with a region from the picker, set default, edit and delete, each reaching the server. */
    @Test
    public void addSetDefaultEditAndDeleteAddresses() throws IOException {
        // Seeds one address so the list opens with a single row.
        addAtServer("张三", "1号", 440305);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        click(main.findViewById(R.id.rl_adds_manage));
        AddsManageActivity manage = follow(main, AddsManageActivity.class);
        rows(manage, 1);

        Intent[] request = new Intent[1], pickRequest = new Intent[1];
        click(manage.findViewById(R.id.rl_add_adds));
        NewAddressActivity add = openForResult(manage, NewAddressActivity.class, request);
        type(add, R.id.et_user_name, "李四");
        // A ten-digit number beginning with 2 is refused before the picker is reached.
        type(add, R.id.et_phone_num, "2391111222");
        click(add.findViewById(R.id.tv_confirm));
        assertEquals("请正确填写手机号", toast());
        type(add, R.id.et_phone_num, "13911112222");
        click(add.findViewById(R.id.et_prefecture));
        SelectPrefectureActivity select = openForResult(add, SelectPrefectureActivity.class, pickRequest);
        pick(select, 0, 1);
        pick(select, 1, 1);
        // Province and city alone are not enough: confirm is refused until an area on the third
        // page is picked.
        click(select.findViewById(R.id.tv_confirm));
        assertEquals("请选择地区", toast());
        pick(select, 2, 1);
        click(select.findViewById(R.id.tv_confirm));
        // Picking item 1 on each of the three pages yields district 330212 and the region text
        // checked below.
        assertEquals(330212, shadowOf(select).getResultIntent().getIntExtra("district", 0));
        back(add, pickRequest[0], select);
        assertEquals("浙江省宁波市鄞州区", text(add, R.id.et_prefecture));
        type(add, R.id.et_detailed_address, "2号");
        click(add.findViewById(R.id.tv_confirm));
        waitForToast("添加收货地址成功！");
        back(manage, request[0], add);
        ListView list = rows(manage, 2);
        // Row 1 is the new address, and its region text and detail are joined with no separator.
        assertEquals("浙江省宁波市鄞州区2号", row(list, 1, R.id.tv_adds));
        List<MallServer.Address> saved = server.addresses(MOBILE);
        // The server row must carry the consignee, phone and district exactly as entered.
        assertEquals("李四 13911112222 330212", saved.get(1).consignee() + " " + saved.get(1).mobile() + " " + saved.get(1).district());

        click(list.getChildAt(1).findViewById(R.id.rbt_chose_adds));
        waitForToast("设置默认地址成功");
        assertEquals(saved.get(1).id(), server.user(MOBILE).defaultAddress);
        // A recording listener replaces the activity. Binding row 0's view to position 1 and back,
        // as recycling does, flips its default check state, and the empty list asserts that
        // binding alone never reports a default change.
        AddressAdapter adapter = (AddressAdapter) list.getAdapter();
        List<Integer> defaults = new ArrayList<>();
        adapter.setManageInterface(new AddressAdapter.AddressManageInterface() {
            @Override
            public void editAddress(int position, AddressInfo item) {
            }

            @Override
            public void setDefalutAddress(int position, AddressInfo item) {
                defaults.add(position);
            }
        });
        adapter.getView(1, list.getChildAt(0), list);
        adapter.getView(0, list.getChildAt(0), list);
        assertEquals(List.of(), defaults);
        // Restores the activity as listener so later taps reach the server again.
        adapter.setManageInterface(manage);

        click(list.getChildAt(0).findViewById(R.id.tv_edit_adds));
        AddsEditActivity edit = openForResult(manage, AddsEditActivity.class, request);
        assertEquals("张三", text(edit, R.id.et_user_name));
        type(edit, R.id.et_user_name, "王五");
        type(edit, R.id.et_detailed_address, "3号");
        click(edit.findViewById(R.id.tv_confirm));
        waitForToast("地址修改成功！");
        back(manage, request[0], edit);
        // The row count stays the same after an edit, so rows cannot tell when the reload is done;
        // this waits for the row text itself to change.
        waitFor(() -> list.getChildCount() > 0 && !row(list, 0, R.id.tv_adds).equals("广东省深圳市南山区1号"));
        assertEquals("广东省深圳市南山区3号", row(list, 0, R.id.tv_adds));
        // The edit leaves the district untouched.
        assertEquals("王五 440305", server.addresses(MOBILE).get(0).consignee() + " " + server.addresses(MOBILE).get(0).district());

        click(list.getChildAt(1).findViewById(R.id.tv_edit_adds));
        edit = openForResult(manage, AddsEditActivity.class, request);
        click(edit.findViewById(R.id.btn_del_adds));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("地址已删除！");
        back(manage, request[0], edit);
        rows(manage, 1);
        assertEquals("广东省深圳市南山区3号", row(list, 0, R.id.tv_adds));
        assertEquals(1, server.addresses(MOBILE).size());
        // Deleting the default address leaves the user's default at 0.
        assertEquals(0, server.user(MOBILE).defaultAddress);

        click(list.getChildAt(0).findViewById(R.id.tv_edit_adds));
        edit = openForResult(manage, AddsEditActivity.class, request);
        click(edit.findViewById(R.id.btn_del_adds));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No toast is awaited for the last delete; finishing is the signal instead.
        waitFor(edit::isFinishing);
        back(manage, request[0], edit);
        // With no addresses left, the empty-state view shows and the list holds no rows.
        waitFor(() -> manage.findViewById(R.id.tv_no_adds).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }

    /** A picker that the system recreates starts again from the provinces, and each page lists the one picked above it. */
    @Test
    public void recreatedPickerStartsAgainFromProvinces() {
        // Built through a controller so that recreate can rebuild the activity partway through a
        // pick.
        ActivityController<SelectPrefectureActivity> picker = Robolectric.buildActivity(SelectPrefectureActivity.class).setup();
        pick(picker.get(), 0, 1);
        pick(picker.get(), 1, 1);
        // After recreate the picks start again at page 0, so the first two picks must not carry
        // over into the result.
        picker.recreate();
        pick(picker.get(), 0, 0);
        pick(picker.get(), 1, 0);
        pick(picker.get(), 2, 1);
        click(picker.get().findViewById(R.id.tv_confirm));
        Intent result = shadowOf(picker.get()).getResultIntent();
        // Items 0, 0 and then 1 yield this text and district 440104.
        assertEquals("广东省广州市越秀区", result.getStringExtra("prefecture"));
        assertEquals(440104, result.getIntExtra("district", 0));
    }

    /** From the order form the list pages on until last_page, and a tapped row of page 2 returns to the form. */
    @Test
    public void pickAddressForOrderFromSecondPage() throws IOException {
        // Eleven addresses, one more than the ten rows of the first page, force a second page.
        for (int i = 1; i <= 11; i++) {
            addAtServer("收货人" + i, i + "号", 440106);
        }
        // An empty cart list is enough for the order form to open and show the first address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
                .putParcelableArrayListExtra("shoppingCarInfos", new ArrayList<>());
        SubmitOrderActivity order = open(SubmitOrderActivity.class, intent);
        waitFor(() -> text(order, R.id.tv_adds).equals("广东省广州市天河区1号"));
        Intent[] request = new Intent[1];
        click(order.findViewById(R.id.rl_fill_address));
        AddsManageActivity manage = openForResult(order, AddsManageActivity.class, request);
        // The first page shows 10 rows; scrolling to the end loads page 2's single row, and
        // scrolling again past last_page only shows the toast.
        ListView list = rows(manage, 10);
        scrollToEnd(manage, list);
        waitFor(() -> list.getCount() == 11);
        scrollToEnd(manage, list);
        assertEquals("没有更多数据了...", toast());

        // Position 10 is the eleventh row, loaded with page 2, and its id must match the server's
        // eleventh address.
        list.performItemClick(null, 10, 10);
        AddressInfo picked = shadowOf(manage).getResultIntent().getParcelableExtra("data");
        assertEquals(server.addresses(MOBILE).get(10).id(), picked.getId());
        back(order, request[0], manage);
        assertEquals("广东省广州市天河区11号", text(order, R.id.tv_adds));
    }

    /**
     * Feeds the activity's own scroll callbacks with the list's current window at the end and then
     * the idle state, which the activity reads to decide whether to load more.
     */
    private static void scrollToEnd(AddsManageActivity manage, ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        manage.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        manage.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }
}
