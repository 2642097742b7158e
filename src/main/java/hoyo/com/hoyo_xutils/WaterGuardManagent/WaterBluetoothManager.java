/*
 * Drives a BLE connection to a water purifier: connectDevice opens GATT, and the callback
 * discovers services and keeps the first characteristic marked writable. writeFilterInfos then
 * sends FilterInfo records one per write, and each successful onCharacteristicWrite triggers the
 * next. Callers must wait for onConnected before writing, because until then writer is null and
 * the write fails at once. gatt, writer and the pending batch are shared between caller threads
 * and the GATT callback, and are guarded by the instance lock. Every listener call is posted to
 * the main looper.
 */
package hoyo.com.hoyo_xutils.WaterGuardManagent;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 净水器的蓝牙（BLE）连接：连上设备、发现服务后，把滤芯设定逐条写入设备的第一个可写特征值。
 * 状态与结果都回到主线程通知。
 */
public class WaterBluetoothManager {

    public interface ConnectState {
        void onFindingService();

        void onConnecting();

        void onConnected();

        void onDisConnecting();

        void onDisConnected();
    }

    /**
     * writingFilter receives the zero-based index just before that record is written. onResult
     * reports the end of the batch.
     */
    public interface WriteFilterListener {
        void onResult(boolean result, String msg);

        void writingFilter(int index);
    }

    /**
     * 一级滤芯的设定，写入设备时为 17 字节（小端）：序号、上次更换时间（秒）、已用时间（分钟）、
     * 寿命（分钟）、总净水量
     */
    public static class FilterInfo {
        public byte index;
        public long time;
        public int workTime;
        public int maxTime;
        public int maxVol;

        /**
         * 1 + 4×4 = 17 bytes. time is cast to int, so only its low 32 bits are sent. Example:
         * workTime 60 puts 3C 00 00 00 in bytes 5 to 8, after the index byte and the four time
         * bytes.
         */
        byte[] toBytes() {
            return ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN)
                    .put(index).putInt((int) time).putInt(workTime).putInt(maxTime).putInt(maxVol).array();
        }
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectState connectState;
    private BluetoothGatt gatt;
    /**
     * Set only after service discovery finds a writable characteristic, and cleared on every
     * disconnect. A null value means writes are refused.
     */
    private BluetoothGattCharacteristic writer;
    /**
     * pending is non-null only while a batch is running. next is the index of the next record to
     * send. The disconnect callback uses pending to tell whether a batch must be reported as
     * failed.
     */
    private FilterInfo[] pending;
    private int next;
    private WriteFilterListener writeListener;

    public WaterBluetoothManager(Context context) {
        this.context = context;
    }

    public void setConnectStateListener(ConnectState connectState) {
        this.connectState = connectState;
    }

    /** 已连着（或正在连）这台设备时不再重连 */
    public synchronized void connectDevice(BluetoothDevice device) {
        // Asking again for the current device is ignored, which avoids a second connection to it.
        if (device == null || (gatt != null && gatt.getDevice().equals(device))) {
            return;
        }
        // Closes any earlier handle first. Its late callbacks then fail the g != gatt check and
        // are dropped.
        disConnect();
        notifyState(STATE_CONNECTING);
        // autoConnect false makes a direct connection attempt rather than waiting in the
        // background for the device.
        gatt = device.connectGatt(context, false, callback);
    }

    /** 主动断开，不再通知这次连接的状态 */
    public synchronized void disConnect() {
        // The fields are cleared before closing, so this handle's later callbacks fail the g !=
        // gatt check and send no state updates.
        BluetoothGatt old = gatt;
        gatt = null;
        writer = null;
        if (old != null) {
            old.disconnect();
            old.close();
        }
    }

    public synchronized void writeFilterInfos(FilterInfo[] infos, WriteFilterListener listener) {
        writeListener = listener;
        // Without a discovered characteristic the batch fails at once, and the listener is still
        // called back on the main thread.
        if (writer == null) {
            finishWrite(false, "设备未连接");
            return;
        }
        pending = infos;
        next = 0;
        writeNext();
    }

    /**
     * Chained through onCharacteristicWrite because a GATT connection carries one outstanding
     * operation at a time. Example: with 3 records it writes 0, 1 and 2, and the fourth call sees
     * next == 3 and reports success.
     */
    private synchronized void writeNext() {
        if (writer == null) {
            finishWrite(false, "设备已断开");
        } else if (next >= pending.length) {
            finishWrite(true, "写入成功");
        } else {
            final int index = next++;
            // Captured so the posted runnable reports to the listener of this batch, even if
            // writeListener changes before it runs.
            final WriteFilterListener listener = writeListener;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.writingFilter(index);
                }
            });
            writer.setValue(pending[index].toBytes());
            writer.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // A false return means the stack did not queue the write, so the batch ends here.
            if (!gatt.writeCharacteristic(writer)) {
                finishWrite(false, "写入失败");
            }
        }
    }

    private void finishWrite(final boolean result, final String msg) {
        // Clearing pending stops a later disconnect from reporting a second failure for the same
        // batch.
        pending = null;
        final WriteFilterListener listener = writeListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, msg);
            }
        });
    }

    private static final int STATE_FINDING_SERVICE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTED = 3;

    private void notifyState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the main thread, so a listener set after the
                // post still receives the update.
                if (connectState == null) {
                    return;
                }
                // Any state other than the first three, including STATE_DISCONNECTED, reaches
                // onDisConnected through the default branch.
                switch (state) {
                    case STATE_FINDING_SERVICE:
                        connectState.onFindingService();
                        break;
                    case STATE_CONNECTING:
                        connectState.onConnecting();
                        break;
                    case STATE_CONNECTED:
                        connectState.onConnected();
                        break;
                    default:
                        connectState.onDisConnected();
                        break;
                }
            }
        });
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (WaterBluetoothManager.this) {
                // Drops events from a handle that connectDevice or disConnect has already replaced
                // or cleared.
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    notifyState(STATE_FINDING_SERVICE);
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A disconnect from the device clears the shared state and closes the handle.
                    // Any running batch is reported as failed before the disconnected state.
                    writer = null;
                    gatt = null;
                    g.close();
                    if (pending != null) {
                        finishWrite(false, "设备已断开");
                    }
                    notifyState(STATE_DISCONNECTED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (WaterBluetoothManager.this) {
                if (g != gatt) {
                    return;
                }
                // Takes the first characteristic with PROPERTY_WRITE in service order. If none is
                // found, it disconnects and reports the disconnected state.
                for (BluetoothGattService service : g.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                            writer = c;
                            notifyState(STATE_CONNECTED);
                            return;
                        }
                    }
                }
                disConnect();
                notifyState(STATE_DISCONNECTED);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // writeNext is synchronized, so this runs under the same lock as the rest of the
                // shared state.
                writeNext();
            } else {
                finishWrite(false, "写入失败");
            }
        }
    };
}
