/*
 * Receives the BLE service's connection broadcasts for one device and forwards each one as a call
 * on the connection listener. Each callback gets the stored QNBleDevice, never an object read from
 * the intent. setDevice and setListener must both be called before any event is delivered; until
 * then onReceive drops everything. The WiFi settings are only held here so other code can read
 * them back through getWiFiConfig; onReceive never touches them.
 */
package qn.sdk.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * Turns the current device's connection events (extras as ScaleBleService's header lists them)
 * into QNBleConnectionChangeListener calls, and keeps the WiFi settings connectDeviceSetWiFi
 * gave. Intents for another MAC, or without a listener, are ignored.
 */
public class BleConnectionReceiver extends BroadcastReceiver {
    /**
     * The device whose MAC every intent must carry in extra_mac; it is also the object each
     * callback receives.
     */
    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    private QNWiFiConfig wiFiConfig;

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public QNWiFiConfig getWiFiConfig() {
        return this.wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no extra_mac yields null, which never equals the device's MAC, so it is
        // dropped; the comparison is case-sensitive.
        if (this.listener == null || this.device == null || !this.device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        String action = intent.getAction();
        if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            // A missing state extra reads as 0, which, like any value other than 1, 2 or 3, is
            // reported as onDisconnected.
            int state = intent.getIntExtra("extra_connection_state", 0);
            if (state == 1) {
                this.listener.onConnected(this.device);
            } else if (state == 2) {
                this.listener.onConnecting(this.device);
            } else if (state == 3) {
                this.listener.onDisconnecting(this.device);
            } else {
                this.listener.onDisconnected(this.device);
            }
        } else if ("com.qingniu.ble.BROADCAST_ERROR".equals(action) || "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME".equals(action)) {
            this.listener.onConnectError(this.device, intent.getIntExtra("extra_error_code", 0));
        } else if ("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED".equals(action)) {
            this.listener.onServiceSearchComplete(this.device);
        } else if ("com.qingniu.ble.BROADCAST_ON_START_INTERACTING".equals(action)) {
            this.listener.onStartInteracting(this.device);
        } else if ("com.qingniu.ble.DEVICE_READY".equals(action)) {
            this.listener.onDeviceReady(this.device);
        }
    }
}
