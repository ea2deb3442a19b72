/*
 * Relays the set device's firmware update broadcasts to one listener, and keeps the updating flag
 * so a generic error can be told apart. Start sets the flag; completion and failure clear it;
 * upgrading and progress leave it alone. Progress passes its int extra, 0 when absent. Intents
 * arriving before setDevice are dropped.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleOTAListener;

/**
 * Turns the current scale's firmware update events (extras as ScaleWspBleService's header lists
 * them) into QNBleOTAListener calls. A connection error counts as a failure only from
 * action_ota_start until the update completes or fails. Intents for another MAC are ignored.
 */
public class QNOTAEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private final QNBleOTAListener listener;
    /**
     * True from a start intent until the next completed or failed outcome; it alone decides
     * whether a generic error intent is reported.
     */
    private boolean updating;

    public QNOTAEventReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing, not even the updating flag, changes for intents from other devices.
        if (this.device == null || !this.device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        String action = intent.getAction();
        if ("action_ota_start".equals(action)) {
            this.updating = true;
            this.listener.onOTAStart(this.device);
        } else if ("action_ota_upgrading".equals(action)) {
            this.listener.onOTAUpgrading(this.device);
        } else if ("action_ota_completed".equals(action)) {
            this.updating = false;
            this.listener.onOTACompleted(this.device);
        } else if ("action_ota_progress".equals(action)) {
            this.listener.onOTAProgress(this.device, intent.getIntExtra("extra_progress", 0));
        } else if ("action_ota_failed".equals(action) || ("com.qingniu.ble.BROADCAST_ERROR".equals(action) && this.updating)) {
            this.updating = false;
            this.listener.onOTAFailed(this.device, intent.getIntExtra("extra_error_code", 0));
        }
    }
}
