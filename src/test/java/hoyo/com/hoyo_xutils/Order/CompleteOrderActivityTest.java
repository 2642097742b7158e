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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
        TestSupport.loginAs("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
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
        Intent intent = new Intent(app, CompleteOrderActivity.class).putExtra("order", JSON.toJSONString(info[0].getOrderInfo()));
        CompleteOrderActivity screen = TestSupport.launch(CompleteOrderActivity.class, intent);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.1291);
        here.setLongitude(113.2644);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return screen;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void scan(Activity screen, int button, String text) {
        screen.findViewById(button).performClick();
        Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result_string", text));
    }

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
        assertEquals("HY5000123", ((EditText) screen.findViewById(R.id.complete_order_et_id)).getText().toString());
        ((EditText) screen.findViewById(R.id.complete_order_tv_service_tran)).setText("666");

        screen.findViewById(R.id.complete_order_ll_cost).performClick();
        GetOrderCostActivity cost = TestSupport.next(screen);
        cost.findViewById(R.id.aoc_add_products).performClick();
        SelectProductActivity shop = TestSupport.next(cost);
        ListView products = shop.findViewById(R.id.select_product_lv_products);
        TestSupport.waitUntil(() -> products.getAdapter().getCount() == 5);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        products.getChildAt(0).findViewById(R.id.iv_add).performClick();
        products.getChildAt(0).findViewById(R.id.iv_add).performClick();
        shop.findViewById(R.id.select_product_commit).performClick();
        shadowOf(cost).receiveResult(shadowOf(cost).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        assertEquals("110.0元", ((TextView) cost.findViewById(R.id.aoc_total_money)).getText().toString());
        cost.findViewById(R.id.aoc_sure).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cost).getResultIntent());

        addPhotos(screen, 4);
        screen.findViewById(R.id.complete_order_done).performClick();
        Model.Child order = StubServer.state().child("C2024000402");
        TestSupport.waitUntil(() -> order.billState == Model.DONE && screen.isFinishing());

        JsonObject info = order.finishInfo;
        assertEquals(4, info.getAsJsonArray("Images").size());
        assertEquals("HY5000123", info.get("MachineType").getAsString());
        assertEquals("23.129100", info.get("lat").getAsString());
        assertEquals(6000.0, order.moneylist.get(1).money, 0.001);
        assertEquals(LookCostActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForTheDeviceNumberThenForFourPhotos() throws Exception {
        CompleteOrderActivity screen = open("C2024000402");
        ((EditText) screen.findViewById(R.id.complete_order_tv_service_tran)).setText("666");
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("设备管理号错误", message());

        ((EditText) screen.findViewById(R.id.complete_order_et_id)).setText("HY5000123");
        addPhotos(screen, 3);
        screen.findViewById(R.id.complete_order_done).performClick();
        assertEquals("请确认已选择机器安装图、安装确认单等至少四张图片", message());
        assertFalse(screen.isFinishing());
        assertNotNull(StubServer.state().child("C2024000402"));
        assertEquals(Model.BOOKED, StubServer.state().child("C2024000402").billState);
    }

    @Test
    public void picksFaultsAndRepairTypeForTheReport() {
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
        assertTrue(screen.findViewById(R.id.complete_order_ll_newimei).isShown());
        assertFalse(screen.findViewById(R.id.complete_order_done).isEnabled());
    }
}
