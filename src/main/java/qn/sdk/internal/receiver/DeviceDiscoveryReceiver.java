/*
 * Bridges the scan service's broadcasts to the discovery listener. onReceive reads the intent's
 * extras at once and posts a runnable to the given handler, so every listener call runs on that
 * handler's thread in arrival order. Device appearances go through onDeviceAppear, which rebuilds
 * a ScanResult from the MAC, RSSI and raw advertisement. It drops results that ScaleBleUtils does
 * not recognise as a scale or that are incomplete, then picks the device object by scale type.
 * stopScan asks the scan service to stop the scan with the id QNBleApi uses.
 */
package qn.sdk.internal.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNBleRulerDevice;

import qn.sdk.internal.util.ScanUtils;

/**
 * Turns the scan's events (extras as BleScanService's header lists them) into
 * QNBleDeviceDiscoveryListener calls, on the handler it was given. A device that appears is
 * reported as the object QNBleApi takes for its kind: kitchen scales (types 101 and 123) as
 * QNBleKitchenDevice, the tape ruler (170) as QNBleRulerDevice, and every other scale as
 * QNBleDevice when its model is authorised.
 */
public class DeviceDiscoveryReceiver extends BroadcastReceiver {
    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;

    public DeviceDiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    public void stopScan() {
        BleScanService.stopScan(this.context, QNBleApi.SCAN_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each branch only posts; no listener method is called on the thread that delivered the
        // broadcast.
        if ("action_start_scan".equals(action)) {
            this.handler.post(new Runnable() {
                public void run() {
                    DeviceDiscoveryReceiver.this.listener.onStartScan();
                }
            });
        } else if ("action_stop_scan".equals(action)) {
            this.handler.post(new Runnable() {
                public void run() {
                    DeviceDiscoveryReceiver.this.listener.onStopScan();
                }
            });
        } else if ("action_scan_fail".equals(action)) {
            // Extras are read here, on the receiving thread, and captured by the runnable; a
            // missing code reads as 0.
            int code = intent.getIntExtra("extra_error_code", 0);
            this.handler.post(new Runnable() {
                public void run() {
                    DeviceDiscoveryReceiver.this.listener.onScanFail(code);
                }
            });
        } else if ("action_device_appear".equals(action)) {
            String mac = intent.getStringExtra("extra_mac");
            int rssi = intent.getIntExtra("extra_rssi", 0);
            // The raw advertisement bytes are only parsed later, on the handler thread.
            byte[] bytes = intent.getByteArrayExtra("extra_scan_record");
            this.handler.post(new Runnable() {
                public void run() {
                    DeviceDiscoveryReceiver.this.onDeviceAppear(mac, rssi, bytes);
                }
            });
        }
    }

    private void onDeviceAppear(String mac, int rssi, byte[] bytes) {
        // getRemoteDevice builds a BluetoothDevice handle for the MAC; no connection is made.
        BluetoothDevice device = BleUtils.getBluetoothAdapter(this.context).getRemoteDevice(mac);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(bytes), rssi);
        // Both checks must pass; a rejected result is dropped without any listener call.
        if (!ScaleBleUtils.isQNScale(result) || !ScanUtils.isValidScanResult(result)) {
            return;
        }
        int type = ScaleBleUtils.checkScaleType(result);
        if (type == 101 || type == 123) {
            QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
            // One kitchen class serves both types; the flag passed to buildData is true only for
            // type 101.
            kitchenDevice.buildData(result, type == 101);
            this.listener.onKitchenDeviceDiscover(kitchenDevice);
        } else if (type == 170) {
            QNBleRulerDevice rulerDevice = new QNBleRulerDevice();
            rulerDevice.buildData(result);
            this.listener.onRulerDeviceDiscover(rulerDevice);
        } else {
            // A null result, such as for a model the config file does not authorise, is dropped
            // without a callback.
            QNBleDevice bleDevice = new QNBleDevice().buildFromScanRecord(device, rssi, bytes);
            if (bleDevice != null) {
                this.listener.onDeviceDiscover(bleDevice);
            }
        }
    }
}
