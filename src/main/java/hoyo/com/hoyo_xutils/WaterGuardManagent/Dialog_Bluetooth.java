/*
 * Lists nearby BLE devices in a dialog, scanning from onStart until onStop. The scan callback adds
 * each newly seen device to both the devices list and the adapter. A caller can then use
 * checkDevice to look for a given MAC, and afterwards read the match from getSelectedDevice.
 */
package hoyo.com.hoyo_xutils.WaterGuardManagent;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索附近的蓝牙净水器并列出：显示时开始 BLE 扫描，关闭时停止
 */
public class Dialog_Bluetooth extends Dialog {
    /**
     * A copy-on-write list lets checkDevice loop over a snapshot while scan results keep being
     * added.
     */
    private final List<BluetoothDevice> devices = new CopyOnWriteArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final BluetoothLeScanner scanner;
    private BluetoothDevice selectedDevice;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Scans report the same device many times. contains uses BluetoothDevice equality,
            // which compares addresses, so each device is listed once.
            if (!devices.contains(device)) {
                devices.add(device);
                // A device with no name gets a placeholder label, and its address is shown on the
                // second line.
                adapter.add((device.getName() == null ? "净水器" : device.getName()) + "\n" + device.getAddress());
            }
        }
    };

    public Dialog_Bluetooth(Context context) {
        super(context);
        setTitle("正在搜索设备…");
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        setContentView(listView);
        // getBluetoothLeScanner returns null when Bluetooth is off. onStart and onStop then skip
        // scanning, and the list stays empty.
        scanner = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    @Override
    protected void onStop() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        super.onStop();
    }

    public int getDeviceCount() {
        return devices.size();
    }

    /**
     * 找到的设备里有二维码上的 MAC 时选中它并返回 false；没有则返回 true（设备不一致）
     */
    public boolean checkDevice(String mac) {
        for (BluetoothDevice device : devices) {
            // Colons are removed and case is ignored on both sides, so "AA:BB:CC:DD:EE:FF" matches
            // "aabbccddeeff". A match stores the device and returns false.
            if (device.getAddress().replace(":", "").equalsIgnoreCase(mac.replace(":", ""))) {
                selectedDevice = device;
                return false;
            }
        }
        return true;
    }

    /**
     * Stays null until a checkDevice call has found a match.
     */
    public BluetoothDevice getSelectedDevice() {
        return selectedDevice;
    }
}
