/*
 * Tests the purifier screen opened from a scanned string carrying a MAC and type. It loads filter
 * changes, saved filter settings and repairs for that MAC from StubServer, finds the purifier by
 * Bluetooth LE scanning and connects over GATT. On save it posts the filter and user settings and
 * writes bytes to the purifier. Helpers pick rows from the screen's popup lists, type into fields,
 * and fake the keyboard opening and closing by relaying out the decor view. Further tests cover a
 * scan retry, the five-row filter limit, and typed repair text kept across relayouts.
 */
package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;
import hoyo.com.hoyo_xutils.bean.RepairFilterItem;
import hoyo.com.hoyo_xutils.bean.SetFilterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WaterGuardianActivityTest {

    /**
     * The same MAC appears in the scan string and in the StubServer device records, so the
     * screen's lookups match them.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    /** Picks an entry of the drop-down list the screen has just opened. */
    private static void pick(int position) {
        // Waits until a popup exists, then treats its content view as the ListView of choices.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The soft keyboard opens (the visible window shrinks) and closes again. */
    private static void keyboardOpensAndCloses(View decor) {
        // The decor is laid out at twice its height and then back, and each layout is followed by
        // a global-layout dispatch. Without the dispatch, listeners on the view tree would not see
        // the height change.
        int w = decor.getWidth(), h = decor.getHeight();
        decor.layout(0, 0, w, h * 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.layout(0, 0, w, h);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void scannedPurifierGetsItsFiltersOverBluetoothAndIsSaved() throws Exception {
        TestSupport.loginAs("13800000001");
        Model.Device record = new Model.Device();
        record.deviceId = MAC;
        // One filter-change record with FilterID 1 is attached to the device, so the change list
        // shows exactly one row.
        Map<String, Object> change = new HashMap<>();
        change.put("Id", 7);
        change.put("DeviceID", MAC);
        change.put("FilterUpdateTime", "2024-1-2");
        change.put("FilterID", 1);
        record.updates.add(change);
        StubServer.state().devices.add(record);
        // The purifier: switched on, advertising, and offering one writable characteristic.
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled and a scan result for the purifier is queued before launch, so
        // the first scan finds it.
        adapter.enable();
        BluetoothDevice purifier = adapter.getRemoteDevice(MAC);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(purifier, null, -50, 0));

        Intent scan = new Intent(app, WaterGuardianActivity.class).putExtra("result_string", "http://d.example/a?mac=" + MAC + "&type=W1");
        WaterGuardianActivity activity = TestSupport.launch(WaterGuardianActivity.class, scan);
        ListView changes = activity.findViewById(R.id.lvxin_change_record);
        TestSupport.waitUntil(() -> changes.getAdapter().getCount() == 1);
        // The contact field is made the current focus before anything is typed.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.contect_proson));
        TestSupport.waitUntil(() -> !shadowOf(purifier).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(purifier).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is registered for discovery before the connected state is simulated, so it
        // is present when the screen discovers services.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(purifier).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        View root = activity.findViewById(R.id.activity_water_guardian);
        type(root, R.id.contect_proson, "赵先生");
        type(root, R.id.contect_telephone, "13900000000");
        type(root, R.id.total_water_l, "3000");
        activity.findViewById(R.id.setlect_province).performClick();
        // Province position 2 and then city position 0 give the province and city joined in the
        // province_city label.
        pick(2);
        pick(0);
        activity.findViewById(R.id.select_area).performClick();
        // Area position 1 is the district checked later in the posted user JSON.
        pick(1);
        activity.findViewById(R.id.purifier_brand).performClick();
        pick(0);
        activity.findViewById(R.id.replace_lvxin_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("广东省广州市", ((TextView) activity.findViewById(R.id.province_city)).getText().toString());

        activity.findViewById(R.id.add_filter_set).performClick();
        // Two clicks add two empty filter rows, which are named next.
        activity.findViewById(R.id.add_filter_set).performClick();
        ListView filters = activity.findViewById(R.id.filter_set_life);
        TestSupport.waitUntil(() -> filters.getChildCount() == 2);
        type(filters.getChildAt(0), R.id.filter_name, "PP棉");
        type(filters.getChildAt(1), R.id.filter_name, "RO膜");
        keyboardOpensAndCloses(activity.getWindow().getDecorView());
        filters.getChildAt(0).findViewById(R.id.ll_filter_life).performClick();
        // Position 5 in the life popup becomes filterLife 6 in the saved JSON.
        pick(5);
        filters.requestLayout();   // the screen lays out again, as while the keyboard opens
        // Waiting until no layout is pending makes the rows rebuild before the keyboard closes, so
        // the typed names must survive the rebuild.
        TestSupport.waitUntil(() -> !filters.isLayoutRequested());
        keyboardOpensAndCloses(activity.getWindow().getDecorView());

        // The water-service host can't be reached: the failed save is told, and nothing is stored.
        String port = TestSupport.serverUnreachable();
        activity.findViewById(R.id.sureAndSave).performClick();
        // The failed save shows only a toast, and setJson stays null.
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(record.setJson);
        System.setProperty("http.proxyPort", port);

        activity.findViewById(R.id.sureAndSave).performClick();
        // The success dialog is the first showing dialog other than the date picker.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != date && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("保存成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertTrue(record.setJson.contains("\"filterName\":\"PP棉\"") && record.setJson.contains("\"filterLife\":6"));
        assertTrue(record.userJson.contains("\"city\":\"广州市\"") && record.userJson.contains("\"area\":\"越秀区\""));
        // The last written bytes are read little-endian: byte 0 is 0; the int at offset 9 is six
        // 30-day months in minutes, 6×30×24×60 = 259200; and the int at offset 13 is the 3000
        // typed as total water.
        ByteBuffer written = ByteBuffer.wrap(shadowOf(gatt).getLatestWrittenBytes()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, written.get(0));
        assertEquals(6 * 30 * 24 * 60, written.getInt(9));
        assertEquals(3000, written.getInt(13));
    }

    @Test
    public void aPurifierFoundOnlyOnTheRetryIsConnected() {
        TestSupport.loginAs("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        Intent scan = new Intent(app, WaterGuardianActivity.class).putExtra("result_string", "http://d.example/a?mac=" + MAC + "&type=W1");
        TestSupport.launch(WaterGuardianActivity.class, scan);
        // This is the search dialog. A different latest dialog means the search was shown again
        // after the first scan found nothing.
        Dialog search = ShadowDialog.getLatestDialog();
        // Nothing is found on the first look, so the search is shown again; then the purifier answers.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != search);
        BluetoothDevice purifier = adapter.getRemoteDevice(MAC);
        // No result is queued this time, so the purifier's result is handed straight to each
        // registered scan callback.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(purifier, null, -50, 0));
        }
        TestSupport.waitUntil(() -> !shadowOf(purifier).getBluetoothGatts().isEmpty());
        // Connecting to the purifier closes the first search dialog.
        assertFalse(search.isShowing());
    }

    @Test
    public void savedFilterSettingsShowAndASixthRowIsRefused() {
        TestSupport.loginAs("13800000001");
        Model.Device record = new Model.Device();
        record.deviceId = MAC;
        // The saved filter settings are stored as JSON for the MAC, and the screen lists them as
        // one row.
        record.setJson = "[{\"filterID\":1,\"currentUser\":\"赵先生\",\"deviceID\":\"" + MAC + "\",\"filterName\":\"PP棉\",\"filterLife\":6}]";
        StubServer.state().devices.add(record);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), WaterGuardianActivity.class)
                .putExtra("result_string", "http://d.example/a?mac=" + MAC + "&type=W1");
        WaterGuardianActivity activity = TestSupport.launch(WaterGuardianActivity.class, scan);
        ListView filters = activity.findViewById(R.id.filter_set_life);
        TestSupport.waitUntil(() -> filters.getAdapter().getCount() == 1);
        assertEquals("PP棉", ((SetFilterItem) filters.getAdapter().getItem(0)).getFilterName());

        // No view holds the focus; the sixth row is refused with a message.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.add_filter_set).performClick();
        }
        assertEquals(5, filters.getAdapter().getCount());
    }

    @Test
    public void typedRepairIsKeptAndTheSavedRepairIsLeftAlone() {
        TestSupport.loginAs("13800000001");
        Model.Device record = new Model.Device();
        record.deviceId = MAC;
        Map<String, Object> repair = new HashMap<>();
        repair.put("Id", 9);
        repair.put("DeviceID", MAC);
        repair.put("RepairTime", "2024-1-2");
        repair.put("RepairContent", "更换PP棉");
        // A saved repair record makes the repair list start with one row.
        record.repairs.add(repair);
        StubServer.state().devices.add(record);
        Context app = RuntimeEnvironment.getApplication();
        Intent scan = new Intent(app, WaterGuardianActivity.class).putExtra("result_string", "http://d.example/a?mac=" + MAC + "&type=W1");
        WaterGuardianActivity activity = TestSupport.launch(WaterGuardianActivity.class, scan);
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.contect_proson));

        ListView repairs = activity.findViewById(R.id.service_record);
        TestSupport.waitUntil(() -> repairs.getAdapter().getCount() == 1);

        // A repair row is added below the saved one; its text is typed, kept as the keyboard closes,
        // and typed on after the screen has laid out again.
        type(activity.findViewById(R.id.activity_water_guardian), R.id.contect_proson, "赵先生");
        activity.findViewById(R.id.add_service_recording).performClick();
        TestSupport.waitUntil(() -> repairs.getChildCount() == 2);
        // Row 1 is the new row added below the saved one.
        type(repairs.getChildAt(1), R.id.repair_content, "清洗水箱");
        keyboardOpensAndCloses(activity.getWindow().getDecorView());
        repairs.requestLayout();
        TestSupport.waitUntil(() -> !repairs.isLayoutRequested());
        // After the relayout, the row view is fetched again before typing, and its adapter item
        // must end with the newest text.
        type(repairs.getChildAt(1), R.id.repair_content, "清洗水箱和管路");
        keyboardOpensAndCloses(activity.getWindow().getDecorView());

        assertEquals("更换PP棉", ((RepairFilterItem) repairs.getAdapter().getItem(0)).getContent());
        assertEquals("清洗水箱和管路", ((RepairFilterItem) repairs.getAdapter().getItem(1)).getContent());
    }
}
