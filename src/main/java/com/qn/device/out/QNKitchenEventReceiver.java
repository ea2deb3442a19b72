/*
 * Forwards the set kitchen scale's broadcasts to one listener, chosen by action. Until setDevice
 * is called every intent is dropped. A weight reading is scaled and converted into the unit the
 * config names at that moment. Connection-state and error intents pass their int extra through
 * unchanged, 0 when the extra is absent. Other actions are ignored.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleKitchenDataListener;

import qn.sdk.internal.config.UnitConverter;
import qn.sdk.internal.util.WeightUtils;

/**
 * Turns the connected kitchen scale's readings, connection state and errors (extras as
 * ScaleFoodietManager's header lists them) into QNBleKitchenDataListener calls. A reading is
 * reported in the unit of the QNBleKitchenConfig set at that moment. Intents for another MAC are
 * ignored.
 */
public class QNKitchenEventReceiver extends BroadcastReceiver {
    private QNBleKitchenDevice device;
    private final QNBleKitchenDataListener listener;

    public QNKitchenEventReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The MAC test runs before anything else, so an intent with no extra_mac gives null, never
        // matches, and is dropped.
        if (this.device == null || !this.device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        String action = intent.getAction();
        if ("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA".equals(action)) {
            // The unit is read again for each reading, so a config change applies to the very next
            // weight without re-registering.
            int unit = QNKitchenConfigManager.getInstance().getConfig().getUnit();
            double grams = intent.getDoubleExtra("extra_weight", 0.0D);
            // The extra is divided by 1000 before conversion, so 1500.0 becomes 1.5 and is then
            // converted into the scale unit matching the config's unit code, which the listener
            // also receives.
            this.listener.onGetKitchenWeight(this.device, WeightUtils.convertWeight(grams / 1000.0D, UnitConverter.toScaleUnit(unit)), unit);
        } else if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            this.listener.onKitchenStateChange(this.device, intent.getIntExtra("extra_connection_state", 0));
        } else if ("com.qingniu.ble.BROADCAST_ERROR".equals(action)) {
            this.listener.onKitchenError(this.device, intent.getIntExtra("extra_error_code", 0));
        }
    }
}
