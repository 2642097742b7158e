/*
 * Robolectric tests of the home screen's four order tabs, their count badges, its broadcast and
 * intent handling, and its menu, all against the stub server. openHome logs in, builds
 * MainActivity from the intent the login started, and waits for the grab list and badges to load.
 * The helpers read state off whichever ViewPager tab is shown: its fragment, the first
 * RecyclerView in its view, and the BadgeView in each tab's custom view. Server data changes go
 * straight into StubServer.state(), and each check polls with waitUntil. The controller and any
 * RxJava scheduler override are torn down after every test.
 */
package hoyo.com.hoyo_xutils.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;
import hoyo.com.hoyo_xutils.Team.MemberListActivity;
import hoyo.com.hoyo_xutils.Team.TeamDetailsActivity;
import hoyo.com.hoyo_xutils.UIView.LoginActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so close() can run the activity through its ending lifecycle after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Logs in as the engineer 1001 and opens the home screen the login starts; its grab list and badges load. */
    private void openHome() {
        LoginActivity login = TestSupport.loginAs("13800000001");
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = controller.get();
        // The ready state is two rows on the grab tab and a badge of 3 on the third tab.
        TestSupport.waitUntil(() -> rows() == 2 && "3".equals(badge(2)));
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Undoes the io scheduler override that a test may install, so later tests run on real io
        // threads again.
        RxJavaPlugins.reset();
    }

    /** Rows of the list on the tab shown now. */
    private int rows() {
        // Returns -1 while the tab's view or adapter does not exist yet, which tells a list still
        // loading apart from an empty one (0).
        RecyclerView list = shown().getView() == null ? null : findList(shown().getView());
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private Fragment shown() {
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // Resolves the fragment at the pager's current item through the adapter, so it follows tab
        // switches.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * Depth-first search that returns the first RecyclerView under the view, or null if there is
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View row(int position) {
        RecyclerView list = findList(shown().getView());
        // A holder exists only once the row has been laid out, so this waits for it instead of
        // failing early.
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String badge(int tab) {
        View custom = ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(tab).getCustomView();
        BadgeView badge = findBadge(custom);
        // A hidden badge reads as an empty string, which is how a zero count is asserted.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static BadgeView findBadge(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BadgeView found = findBadge(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void selectTab(int tab) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(tab).select();
        // Selecting a tab can create its fragment lazily, so this waits until its view exists.
        TestSupport.waitUntil(() -> shown().getView() != null);
    }

    /** Pulls the shown tab down to refresh it, as the user's swipe does. */
    private void pull() {
        ((SwipeRefreshLayout.OnRefreshListener) shown()).onRefresh();
    }

    /**
     * A new order in the grab pool, created a minute ago, with no engineer.
     */
    private static Model.Master poolOrder(String no) {
        Model.Master o = new Model.Master();
        o.masterNo = no;
        o.userName = "新客户";
        o.city = "广州市";
        o.country = "天河区";
        o.address = "天河路" + no;
        o.createTime = System.currentTimeMillis() - 60000;
        o.updateTime = o.createTime;
        o.billState = Model.POOL;
        StubServer.state().masters.add(o);
        return o;
    }

    /**
     * Assigns the order to an engineer on the server only; the app learns of it only when it next
     * asks.
     */
    private static void grab(String no, int engineer) {
        Model.Master o = StubServer.state().master(no);
        o.engineerId = engineer;
        o.billState = Model.GRABBED;
        o.robTime = System.currentTimeMillis();
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tabsShowTheServersCountsAndReReadThemWhenTold() {
        // Each tab's first load asks for the counts again. Run on io threads, an early reply read before
        // a grab could land after the re-read's and show the old count, so the requests run in turn.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        openHome();
        // Tab 0 shows no badge, while tabs 1 and 3 show the server's counts.
        assertEquals("", badge(0));
        assertEquals("1", badge(1));
        assertEquals("4", badge(3));
        assertEquals("处理中", ((TextView) ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3)
                .getCustomView().findViewById(R.id.textview)).getText().toString());

        grab("M20240001", 1001);
        // The RefreshOrderNum broadcast makes the screen re-read the counts, so tab 1's badge
        // follows the grab to 2.
        main.sendBroadcast(new Intent("RefreshOrderNum"));
        TestSupport.waitUntil(() -> "2".equals(badge(1)));

        grab("M20240002", 1001);
        selectTab(1);
        // Pulling tab 1 reloads its list and its count together: three rows and a badge of 3.
        pull();
        TestSupport.waitUntil(() -> "3".equals(badge(1)) && rows() == 3);
    }

    @Test
    public void grabTabCountsDownPagesAndOpensTheOrder() {
        openHome();
        String countdown = ((TextView) row(0).findViewById(R.id.rob_order_time)).getText().toString();
        // Either minute value is accepted because the time left may cross a minute boundary
        // between load and read.
        assertTrue(countdown, countdown.matches("(49|50):\\d\\d"));

        row(0).performClick();
        Intent order = started();
        assertEquals("hoyo.com.hoyo_xutils.Order.MasterOrderActivity", order.getComponent().getClassName());
        assertEquals("M20240001", order.getStringExtra("MasterNo"));
        // The grab list opens the master order screen in the pool state.
        assertEquals(Model.POOL, order.getIntExtra("ORDERSTATE", 0));

        row(1).findViewById(R.id.rob_order_addr).performClick();
        Intent map = started();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("广州市", map.getStringExtra("City"));
        assertEquals("越秀区北京路20号", map.getStringExtra("Address"));

        // Twelve more pool orders make 14 with the two seeded ones.
        for (int i = 10; i < 22; i++) {
            poolOrder("M202499" + i);
        }
        // A successful return from the order screen reloads the first page of 10. The fling then
        // loads the remaining 4.
        shadowOf(main).receiveResult(order, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> rows() == 10);
        RecyclerView list = findList(shown().getView());
        list.fling(0, 20000);
        TestSupport.waitUntil(() -> rows() == 14);
    }

    @Test
    public void otherTabsListTheirOrdersWithCallAndMap() {
        openHome();
        selectTab(1);
        pull();
        TestSupport.waitUntil(() -> rows() == 1);
        row(0).findViewById(R.id.untreated_order_call_contection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.userphone).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13911110003", call.getDataString());

        selectTab(2);
        pull();
        TestSupport.waitUntil(() -> rows() == 3);
        row(0).performClick();
        Intent order = started();
        assertEquals("hoyo.com.hoyo_xutils.Order.MasterOrderActivity", order.getComponent().getClassName());
        assertEquals(Model.BOOKED, order.getIntExtra("ORDERSTATE", 0));
        row(0).findViewById(R.id.booked_order_addr).performClick();
        assertEquals(BaiduMapActivity.class.getName(), started().getComponent().getClassName());

        selectTab(3);
        pull();
        TestSupport.waitUntil(() -> rows() == 4);
        row(0).performClick();
        Intent child = started();
        assertEquals("hoyo.com.hoyo_xutils.Order.TreatingOrderDetailsActivity", child.getComponent().getClassName());
        assertTrue(child.getStringExtra("CRMID").startsWith("C2024"));
    }

    @Test
    public void aRefreshWithoutNetworkEndsWithTheEmptyNotice() {
        openHome();
        selectTab(1);
        // With no active network, the refresh must stop its spinner and show the no-orders notice.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwipeRefreshLayout) shown().getView().findViewById(R.id.untreated_swipe_refresh)).isRefreshing());
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.rl_noorder_notice).getVisibility());
    }

    @Test
    public void mapLooksUpTheOrdersAddress() {
        openHome();
        row(1).findViewById(R.id.rob_order_addr).performClick();
        BaiduMapActivity map = TestSupport.next(main);
        assertEquals("广州市越秀区北京路20号", ((TextView) map.findViewById(R.id.map_address)).getText().toString());
        // Robolectric's Geocoder knows no places: the stand-in's answer is that the address is not found
        TestSupport.waitUntil(() -> "找不到该地址：广州市越秀区北京路20号".equals(((TextView) map.findViewById(R.id.map_location)).getText().toString()));
    }

    @Test
    public void anExpiredSessionReturnsToLogin() {
        openHome();
        // Removing every server token makes the next request fail as an expired session, which
        // finishes the home screen and starts the login.
        StubServer.state().tokens.clear();
        main.sendBroadcast(new Intent("RefreshOrderNum"));
        TestSupport.waitUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void newOrdersMessagesAndTheNetworkReachTheHomeScreen() {
        openHome();
        poolOrder("M20249901");
        // The connectivity broadcast reloads the grab list, picking up the new order as a third
        // row.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitUntil(() -> rows() == 3);

        selectTab(1);
        poolOrder("M20249902");
        // A new intent carrying NewOrder switches back to the grab tab and reloads it. That is why
        // rows() on the shown tab reaches 4 even though tab 1 was selected.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("NewOrder", "true"));
        TestSupport.waitUntil(() -> rows() == 4);

        selectTab(1);
        // HasNewOrder moves the pager to the grab tab.
        main.sendBroadcast(new Intent("HasNewOrder"));
        TestSupport.waitUntil(() -> ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem() == 0);

        // ReceiveMessage changes the system notice menu title to mark new messages.
        main.sendBroadcast(new Intent("ReceiveMessage"));
        TestSupport.waitUntil(() -> "系统消息（新）".equals(String.valueOf(
                ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_sys_notice).getTitle())));
    }

    @Test
    public void theMenuOpensEveryOtherScreen() {
        openHome();
        // items and screens are parallel arrays: the entry at each index pairs a menu item with
        // the screen it must start.
        int[] items = {R.id.menu_done_order, R.id.menu_search_order, R.id.menu_pay_order, R.id.menu_my_master,
                R.id.menu_tracel_application, R.id.menu_financial, R.id.menu_my_evaluate, R.id.menu_my_exam,
                R.id.menu_apply_team, R.id.menu_person_info, R.id.menu_face_code, R.id.menu_sys_notice,
                R.id.menu_wm_history, R.id.menu_nfc_card, R.id.menu_device_binding, R.id.menu_setting};
        String[] screens = {"Main.DoneOrderActivity", "Order.SearchOrderActivity", "Order.PayOrderActivity",
                "Order.MyMasterListActivity", "Order.TracelApplicationActivity",
                "FinancialManagement.FinancialManagementActivity", "UIView.MyEvaluateActivity", "UIView.MyExamActivity",
                "UIView.ApplyTeamActivity", "UIView.PersonInfoActivity", "UIView.FaceCodeActivity",
                "UIView.SysNoticeActivity", "UIView.WMHistoryActivity", "UIView.NFCCardActivity",
                "UIView.DeviceBindingActivity", "UIView.SettingActivity"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals("hoyo.com.hoyo_xutils." + screens[i], started().getComponent().getClassName());
        }

        // The water guardian item opens the barcode scanner. A scan reply with result_type 1
        // forwards its text unchanged to WaterGuardianActivity.
        shadowOf(main).clickMenuItem(R.id.menu_water_guardian);
        Intent scan = started();
        assertEquals("com.uuzuche.lib_zxing.activity.CaptureActivity", scan.getComponent().getClassName());
        Bundle result = new Bundle();
        result.putInt("result_type", 1);
        result.putString("result_string", "http://water.example/d?mac=AA:BB:CC:DD:EE:FF&type=2");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(result));
        Intent guardian = started();
        assertEquals("hoyo.com.hoyo_xutils.UIView.WaterGuardianActivity", guardian.getComponent().getClassName());
        assertEquals("http://water.example/d?mac=AA:BB:CC:DD:EE:FF&type=2", guardian.getStringExtra("result_string"));
    }

    @Test
    public void theTeamItemListsMyTeamWhoseDetailsOpen() {
        openHome();
        shadowOf(main).clickMenuItem(R.id.menu_my_team);
        MemberListActivity members = TestSupport.next(main);
        ListView list = members.findViewById(R.id.lv_memlist);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(members).clickMenuItem(R.id.team_details);
        TeamDetailsActivity details = TestSupport.next(members);
        TextView name = details.findViewById(R.id.tv_group_name);
        TestSupport.waitUntil(() -> "广州一组".equals(name.getText().toString()));
    }

    @Test
    public void thePushIdIsBoundAfterLogin() {
        // Sets the device's ANDROID_ID before login; after login the server must record it as the
        // engineer's notifyId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        openHome();
        TestSupport.waitUntil(() -> "a1b2c3d4".equals(StubServer.state().user(1001).notifyId));
    }
}
