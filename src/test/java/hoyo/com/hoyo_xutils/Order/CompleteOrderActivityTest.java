/*
 * Robolectric tests of the order completion screen and the pickers it opens, against the stub
 * server. launch logs in, can alter the child order on the server, fetches the order's details
 * through OrderInterface, and starts the screen with the order as fastjson JSON. open also reports
 * a device location fix so that submission can go through. Picker screens are driven by taking the
 * started-for-result intent and feeding the picker's result back with receiveResult. Each test
 * checks either the screen's alert dialog text in the order the validations run, or the finishInfo
 * and money list the server stores once the order reaches DONE.
 */
package hoyo.com.hoyo_xutils.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;
import hoyo.com.hoyo_xutils.UIView.GetOrderCostActivity;
import hoyo.com.hoyo_xutils.bean.OrderInfo;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.shopcar.SelectProductActivity;
import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompleteOrderActivityTest {

    /** Opens the completion screen as the in-service order's screen does: the order as fastjson JSON, at a known place. */
    private CompleteOrderActivity open(String crmid) {
        // Phone number of the engineer who owns most seeded orders.
        return open("13800000001", crmid);
    }

    private CompleteOrderActivity open(String phone, String crmid) {
        CompleteOrderActivity screen = launch(phone, crmid, null);
        // The fix is reported after the screen starts, so its location listener is already
        // registered.
        locate();
        return screen;
    }

    /** Opens the screen before any position fix has come in; change, when given, alters the order on the server first. */
    private CompleteOrderActivity launch(String phone, String crmid, java.util.function.Consumer<Model.Child> change) {
        TestSupport.loginAs(phone);
        // The change runs on the server's copy before the details are fetched, so the screen sees
        // the altered order.
        if (change != null) {
            change.accept(StubServer.state().child(crmid));
        }
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted so the screen can listen for position updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A one-element array lets the callback hand the reply out of the anonymous class. A fault
        // leaves it null, so the wait below never succeeds.
        final OrderInfo[] info = new OrderInfo[1];
        OrderInterface.getOrderDetails(crmid, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<OrderInfo>() {
            @Override
            public void onSuccess(HttpResult<OrderInfo> result) {
                info[0] = result.getData();
            }

            @Override
            public void onFault(String error) {
            }
        }));
        TestSupport.waitUntil(() -> info[0] != null);
        // Passes the order as fastjson JSON, as the in-service order's screen does.
        Intent intent = new Intent(app, CompleteOrderActivity.class).putExtra("order", JSON.toJSONString(info[0].getOrderInfo()));
        return TestSupport.launch(CompleteOrderActivity.class, intent);
    }

    /** The device reports a fix at a known place. */
    private static void locate() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // This latitude is what the server later records as 23.129100 in finishInfo.
        here.setLatitude(23.1291);
        here.setLongitude(113.2644);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** As locate, and waits until the app's location service has handed the fix on. */
    private static void locateAndWait() {
        final boolean[] handed = new boolean[1];
        ((hoyo.com.hoyo_xutils.HoyoApplication) RuntimeEnvironment.getApplication()).locationService.registerListener(new com.baidu.location.BDLocationListener() {
            @Override
            public void onReceiveLocation(com.baidu.location.BDLocation location) {
                handed[0] = true;
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        locate();
        TestSupport.waitUntil(() -> handed[0]);
    }

    private static String message() {
        // Text of the most recent alert dialog, which is where the screen's validation messages
        // appear.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void scan(Activity screen, int button, String text) {
        screen.findViewById(button).performClick();
        // Takes the scanner request the button started and answers it with result_string, as the
        // scanner app does.
        Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result_string", text));
    }

    /**
     * Writes real 40×30 PNG files into the cache directory, then returns their paths from the
     * photo picker as its selection.
     */
    private static void addPhotos(CompleteOrderActivity screen, int count) throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File photo = new File(screen.getCacheDir(), "site" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(photo.getPath());
        }
        screen.findViewById(R.id.complete_order_iv_addmore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selPic).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
    }

    @Test
    public void completesARepairWithPartsAndOpensTheCostScreen() throws Exception {
        CompleteOrderActivity screen = open("C2024000402");
        scan(screen, R.id.complete_order_qr_code_id, "https://www.device-vendor.example/download/Adown.html?id=HY5000123");
        // Only the id parameter of the scanned link is kept as the device number.
        assertEquals("HY5000123", ((EditText) screen.findViewById(R.id.complete_order_et_id)).getText().toString());
        ((EditText) screen.findViewById(R.id.complete_order_tv_service_tran)).setText("666");

        screen.findViewById(R.id.complete_order_ll_cost).performClick();
        GetOrderCostActivity cost = TestSupport.next(screen);
        cost.findViewById(R.id.aoc_add_products).performClick();
        SelectProductActivity shop = TestSupport.next(cost);
        ListView products = shop.findViewById(R.id.select_product_lv_products);
        TestSupport.waitUntil(() -> products.getAdapter().getCount() == 5);
        // The ListView creates child rows only after measure and layout, so getChildAt works
        // below.
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        products.getChildAt(0).findViewById(R.id.iv_add).performClick();
        products.getChildAt(1).findViewById(R.id.iv_add).performClick();
        shop.findViewById(R.id.select_product_ll_shopcar).performClick();   // the cart's sheet: one more of the first, none of the second
        ListView cart = shop.findViewById(R.id.lv_product);
        assertEquals(2, cart.getAdapter().getCount());
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.iv_add).performClick();
        View first = cart.getAdapter().getView(0, null, cart);   // each row shows its count and its minus
        assertTrue(first.findViewById(R.id.tv_acount).getVisibility() == View.VISIBLE && first.findViewById(R.id.iv_remove).getVisibility() == View.VISIBLE);
        cart.getAdapter().getView(1, null, cart).findViewById(R.id.iv_remove).performClick();
        assertEquals(1, cart.getAdapter().getCount());
        shop.findViewById(R.id.select_product_commit).performClick();
        // Hands the shop's result to the cost screen as the reply to its product request.
        shadowOf(cost).receiveResult(shadowOf(cost).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        // The cost total shown after the one remaining product has been added.
        assertEquals("110.0元", ((TextView) cost.findViewById(R.id.aoc_total_money)).getText().toString());
        cost.findViewById(R.id.aoc_sure).performClick();
        // The cost screen's result goes back to the completion screen, which then has the fees it
        // submits.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cost).getResultIntent());

        addPhotos(screen, 4);
        screen.findViewById(R.id.complete_order_done).performClick();
        Model.Child order = StubServer.state().child("C2024000402");
        // Success sets the child order to DONE and finishes the screen; the asserts below read
        // what the server stored.
        TestSupport.waitUntil(() -> order.billState == Model.DONE && screen.isFinishing());

        JsonObject info = order.finishInfo;
        assertEquals(4, info.getAsJsonArray("Images").size());
        assertEquals("HY5000123", info.get("MachineType").getAsString());
        assertEquals("23.129100", info.get("lat").getAsString());
        assertEquals(6000.0, order.moneylist.get(1).money, 0.001);
        // After a successful submit, the screen opens the cost view.
        assertEquals(LookCostActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForTheDeviceNumberThenForFourPhotosWhichOpenLarge() throws Exception {
        CompleteOrderActivity screen = open("C2024000402");
        ((EditText) screen.findViewById(R.id.complete_order_tv_service_tran)).setText("666");
        screen.findViewById(R.id.complete_order_done).performClick();
        // The device number is checked first, before photos.
        assertEquals("设备管理号错误", message());

        ((EditText) screen.findViewById(R.id.complete_order_et_id)).setText("HY5000123");
        addPhotos(screen, 3);
        screen.findViewById(R.id.complete_order_done).performClick();
        // Fewer than four photos is refused, and the screen stays open.
        assertEquals("请确认已选择机器安装图、安装确认单等至少四张图片", message());
        assertFalse(screen.isFinishing());

        android.view.ViewGroup shown = screen.findViewById(R.id.complete_order_llay_imgContainer);
        // One thumbnail is shown per picked photo.
        TestSupport.waitUntil(() -> shown.getChildCount() == 3);
        shown.getChildAt(1).performClick();
        // Peek inspects the viewer's intent without taking it, so TestSupport.next can still start
        // the viewer from it.
        Intent big = shadowOf(screen).peekNextStartedActivity();
        assertEquals(3, big.getStringArrayExtra(BigImageDetailActivity.PARAMS_IMAGE_MAP).length);
        // The viewer opens on the tapped photo, index 1 of 3.
        assertEquals(1, big.getIntExtra(BigImageDetailActivity.PARAMS_DEFAULT_INDEX, -1));
        BigImageDetailActivity viewer = TestSupport.next(screen);
        android.widget.ImageView image = viewer.findViewById(R.id.iv_showImg);
        // the viewer hands the tapped photo to its image loader once the transition has run
        TestSupport.waitUntil(() -> image.getTag() instanceof com.bumptech.glide.request.Request);
        viewer.findViewById(R.id.activity_big_image_detail).performClick();
        assertTrue(viewer.isFinishing());

        screen.findViewById(R.id.complete_order_iv_addmore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takePhoto).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri shot = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {   // what the camera app writes
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera shot becomes the fourth thumbnail. Nothing has been submitted, so the order
        // stays BOOKED.
        assertEquals(4, shown.getChildCount());
        assertNotNull(StubServer.state().child("C2024000402"));
        assertEquals(Model.BOOKED, StubServer.state().child("C2024000402").billState);
    }

    @Test
    public void picksFaultsAndRepairTypeThenChecksBothImeisForTheReport() {
        CompleteOrderActivity screen = open("C2024000402");
        screen.findViewById(R.id.complete_order_ll_malfunction_fix).performClick();
        MalfunctionFixActivity fix = TestSupport.next(screen);
        fix.findViewById(R.id.iv_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(R.id.lv_gzyy)).performItemClick(null, 0, 0);
        ((ListView) sheet.findViewById(R.id.lv_bf)).performItemClick(null, 1, 1);
        fix.findViewById(R.id.btn_done).performClick();
        Intent fixes = shadowOf(fix).getResultIntent();
        assertEquals("[{\"Reason\":\"不出水\",\"Solution\":\"更换堵塞的滤芯\"}]", fixes.getStringExtra("MFIX"));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, fixes);

        screen.findViewById(R.id.complete_order_ll_fix_type).performClick();
        FixTypeActivity type = TestSupport.next(screen);
        ((RadioButton) ((RadioGroup) type.findViewById(R.id.fix_type_rg)).getChildAt(0)).setChecked(true);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(type).getResultIntent());
        // This repair type shows the new IMEI row and disables Done until the IMEIs are checked.
        assertTrue(screen.findViewById(R.id.complete_order_ll_newimei).isShown());
        assertFalse(screen.findViewById(R.id.complete_order_done).isEnabled());

        scan(screen, R.id.complete_order_qr_code_imei, "860000000000002");   // the IMEI of another customer's account
        TestSupport.waitUntil(() -> message().endsWith("正确的开户单号是：KH20240601"));
        scan(screen, R.id.complete_order_qr_code_imei, "860000000000077");
        // A valid old IMEI locks its field, but Done stays disabled until the new IMEI is checked
        // too.
        TestSupport.waitUntil(() -> !screen.findViewById(R.id.complete_order_et_imei).isEnabled());
        assertFalse(screen.findViewById(R.id.complete_order_done).isEnabled());
        scan(screen, R.id.complete_order_qr_code_newimei, "860000000000001");
        TestSupport.waitUntil(() -> screen.findViewById(R.id.complete_order_done).isEnabled());
    }

    /** Opens a picker from the report, runs the given steps on it and hands its answer back. */
    private static <T extends Activity> void choose(CompleteOrderActivity screen, int row, java.util.function.Consumer<T> steps) {
        screen.findViewById(row).performClick();
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        T picker = TestSupport.next(screen);
        steps.accept(picker);
        shadowOf(screen).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void anIdentifyServiceAsksForItsChecksInTurn() throws Exception {
        CompleteOrderActivity screen = open("13800000003", "C2024001301");
        // An identify service shows its own section and hides the device number row.
        assertTrue(screen.findViewById(R.id.co_tl_ym).isShown());
        assertFalse(screen.findViewById(R.id.co_ll_device_id).isShown());
        screen.findViewById(R.id.complete_order_done).performClick();
        // Each submit reports the first missing item: fault type, check, check details, package
        // check, package details.
        assertEquals("请选择故障类型", message());
        ((RadioButton) screen.findViewById(R.id.complete_order_rb_no)).setChecked(true);
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请选择检验鉴定", message());

        choose(screen, R.id.co_tv_check_identify, (CheckIdentifyActivity c) -> {
            c.findViewById(R.id.cia_rb_xngz).performClick();
            c.findViewById(R.id.cia_rb_wlps).performClick();
            c.findViewById(R.id.cia_btn_done).performClick();
        });
        assertEquals("查看", ((TextView) screen.findViewById(R.id.co_tv_check_identify)).getText().toString());
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请输入检验鉴定详情", message());
        ((EditText) screen.findViewById(R.id.co_et_check_identify_details)).setText("滤芯接口漏水");
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请选择包装鉴定", message());

        choose(screen, R.id.co_tv_package_identify, (CheckPackageActivity c) -> {
            c.findViewById(R.id.cpa_rb_zxqs).performClick();
            c.findViewById(R.id.cpa_rb_book).performClick();
            c.findViewById(R.id.cpa_btn_done).performClick();
        });
        assertEquals("查看", ((TextView) screen.findViewById(R.id.co_tv_package_identify)).getText().toString());
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请输入包装鉴定详情", message());
        // Reopening the check picker shows the earlier choices kept; the steps here submit nothing
        // new.
        choose(screen, R.id.co_tv_check_identify, (CheckIdentifyActivity c) -> {
            assertTrue(((android.widget.CheckBox) c.findViewById(R.id.cia_rb_wlps)).isChecked());
            assertFalse(((android.widget.CheckBox) c.findViewById(R.id.cia_rb_wgxc)).isChecked());
        });
        ((EditText) screen.findViewById(R.id.co_et_package_identify_details)).setText("外箱破损");
        addPhotos(screen, 4);
        screen.findViewById(R.id.complete_order_done).performClick();
        Model.Child order = StubServer.state().child("C2024001301");
        TestSupport.waitUntil(() -> order.billState == Model.DONE);
        assertEquals("外箱破损", order.finishInfo.get("Pack_validate_detail").getAsString());
    }

    @Test
    public void aYunmiRepairAsksForItsFaultTypeAndAValidBuyDate() throws Exception {
        CompleteOrderActivity screen = open("13800000003", "C2024001302");
        ((EditText) screen.findViewById(R.id.complete_order_et_id)).setText("YM9000123");
        ((EditText) screen.findViewById(R.id.complete_order_tv_service_tran)).setText("666");
        addPhotos(screen, 4);
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请选择云米故障类型", message());

        choose(screen, R.id.complete_order_ll_malfunction_type, (MalfunctionTypeActivity m) -> {
            // Picks one entry in each of the three fault levels; the submitted Fault_type joins
            // their names with slashes.
            MalfunctionTypeActivityTest.pick(m, R.id.mta_lv_first, 3);
            MalfunctionTypeActivityTest.pick(m, R.id.mta_lv_sec, 2);
            MalfunctionTypeActivityTest.pick(m, R.id.mta_lv_third, 2);
            m.findViewById(R.id.btn_done).performClick();
        });
        EditText buyDate = screen.findViewById(R.id.complete_order_et_buy_date);
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请输入购买日期", message());
        // Slashes are refused as a wrong format, and month 13 is refused as a wrong date. Only
        // 2024-01-15 passes and is stored as given.
        buyDate.setText("2024/01/15");
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请按照提示格式输入购买日期", message());
        buyDate.setText("2024-13-15");
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请输入正确的购买日期", message());
        buyDate.setText("2024-01-15");
        screen.findViewById(R.id.complete_order_done).performClick();
        Model.Child order = StubServer.state().child("C2024001302");
        TestSupport.waitUntil(() -> order.billState == Model.DONE);
        assertEquals("2024-01-15", order.finishInfo.get("YM_BuyTime").getAsString());
        assertEquals("不出水/水泵故障/更换水泵", order.finishInfo.get("Fault_type").getAsString());
    }

    @Test
    public void aReturnFromThe24HourSourceKeepsItsRequiredMarksAndNeedsTheDeviceNumber() {
        CompleteOrderActivity screen = open("13800000003", "C2024001303");
        // For this order the fault field keeps its required mark, and the device number is still
        // checked first.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.co_v_gu_zhang).getVisibility());
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("设备管理号错误", message());
    }

    @Test
    public void aNewInstallWhoseRemarkNamesNoImeiCheckCanBeDone() {
        CompleteOrderActivity screen = launch("13800000001", "C2024000401", order -> {
            // With proNetType 2 and an empty remark, the IMEI row is hidden and Done is enabled at
            // once.
            order.proNetType = 2;
            order.commentRemark = "";
        });
        assertFalse(screen.findViewById(R.id.complete_order_ll_imei).isShown());
        assertTrue(screen.findViewById(R.id.complete_order_done).isEnabled());
    }

    @Test
    public void submittingBeforeTheFirstFixAsksToWaitAndGoesThroughOnceLocated() throws Exception {
        // No fix has been reported yet, so the first submit must ask the engineer to wait.
        CompleteOrderActivity screen = launch("13800000003", "C2024001303", null);
        ((EditText) screen.findViewById(R.id.complete_order_et_id)).setText("HY5000123");
        addPhotos(screen, 4);
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("正在定位，请稍后再试", message());
        // Waits until the app's location service has the fix; the second submit then goes through
        // with that latitude.
        locateAndWait();
        screen.findViewById(R.id.complete_order_done).performClick();
        Model.Child order = StubServer.state().child("C2024001303");
        TestSupport.waitUntil(() -> order.billState == Model.DONE);
        assertEquals("23.129100", order.finishInfo.get("lat").getAsString());
    }

    @Test
    public void aRetryAfterARefusedSubmitSendsThePartsFeeOnce() throws Exception {
        CompleteOrderActivity screen = launch("13800000001", "C2024000402", null);
        locateAndWait();
        ((EditText) screen.findViewById(R.id.complete_order_et_id)).setText("HY5000123");
        ((EditText) screen.findViewById(R.id.complete_order_tv_service_tran)).setText("666");
        screen.findViewById(R.id.complete_order_ll_cost).performClick();
        // Feeds the cost result directly: one visit fee and one part at 30.0.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("OTHER_COST", "[{\"title\":\"上门维修费\",\"money\":5000.0,\"paystate\":128000010,\"paykind\":\"1\"}]")
                .putExtra("SELECT_PRODUCT", "[{\"ProductID\":\"PJ001\",\"Price\":30.0,\"ProductNum\":1}]"));
        addPhotos(screen, 4);
        Model.Master master = StubServer.state().master("M20240004");
        long booked = master.homeTime;
        master.homeTime = 0;   // the server turns the first attempt down
        screen.findViewById(R.id.complete_order_done).performClick();
        // The refusal arrives as a dialog once the server rejects the order, which has no visit
        // time.
        TestSupport.waitUntil(() -> "请先预约上门时间".equals(TestSupport.dialogMessage()));
        master.homeTime = booked;
        screen.findViewById(R.id.complete_order_done).performClick();
        Model.Child order = StubServer.state().child("C2024000402");
        TestSupport.waitUntil(() -> order.billState == Model.DONE);
        // After the retry the order holds exactly two money entries, so the parts fee from the
        // refused attempt was not added twice.
        assertEquals(2, order.moneylist.size());
        assertEquals(3000.0, order.moneylist.get(1).money, 0.001);
    }

    @Test
    public void aProductListThatCannotBeFetchedSaysWhyAndEndsItsSpinners() throws Exception {
        TestSupport.loginAs("13800000001");
        // The port returned is the one later written back to http.proxyPort to reach the server
        // again.
        String port = TestSupport.serverUnreachable();
        SelectProductActivity shop = TestSupport.launch(SelectProductActivity.class, null);
        BGARefreshLayout layout = shop.findViewById(R.id.select_product_refreshlayout);
        // The first load ends with the refresh layout idle and a timeout dialog.
        TestSupport.waitUntil(() -> layout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertEquals("请求超时", TestSupport.dialogMessage());
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        layout.beginLoadingMore();   // as a scroll to the list's end does
        // Waits for a new dialog distinct from the dismissed one, so the second timeout message
        // comes from the load-more request.
        TestSupport.waitUntil(() -> !layout.isLoadingMore() && ShadowDialog.getLatestDialog() != first);
        assertEquals("请求超时", TestSupport.dialogMessage());

        System.setProperty("http.proxyPort", port);
        ((EditText) shop.findViewById(R.id.select_product_search)).setText("滤芯");
        ListView products = shop.findViewById(R.id.select_product_lv_products);
        TestSupport.waitUntil(() -> products.getAdapter().getCount() == 2);
    }
}
