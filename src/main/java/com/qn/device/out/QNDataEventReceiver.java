/*
 * Turns local broadcast intents into QNScaleDataListener calls for one device and one user.
 * onReceive first filters by MAC, then branches on the action: connection state, live weight, a
 * finished measurement converted through QNScaleData, the list of stored records, battery, and a
 * failed height measurement. The setters change the device and the user while the receiver stays
 * in place; the listener is fixed when the receiver is built. Any other action is ignored.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the current scale's readings and connection state (extras as ScaleBleService's header
 * lists them) into QNScaleDataListener calls for the current user. Intents for another MAC are
 * ignored.
 */
public class QNDataEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    public QNDataEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    /**
     * Changing the device also changes the MAC that onReceive accepts; with null, every intent is
     * dropped.
     */
    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        // An intent without extra_mac yields null, which equals never matches, so such intents are
        // dropped.
        if (this.device == null || !this.device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        String action = intent.getAction();
        if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            // A missing state extra gives 0, which the listener reads as disconnected.
            this.listener.onScaleStateChange(this.device, intent.getIntExtra("extra_connection_state", 0));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT".equals(action)) {
            this.listener.onGetUnsteadyWeight(this.device, intent.getDoubleExtra("extra_weight", 0.0D));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA".equals(action)) {
            BleScaleData data = (BleScaleData) intent.getSerializableExtra("extra_scale_data");
            // The algorithm comes from the measurement itself, as QNBleProtocolHandler sets it,
            // and the receiver's current user is applied. A null result from convertData is not
            // passed on.
            QNScaleData scaleData = new QNScaleData().convertData(data, data.getAlgorithm(), this.user);
            if (scaleData != null) {
                this.listener.onGetScaleData(this.device, scaleData);
            }
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA".equals(action)) {
            List<QNScaleStoreData> storedList = new ArrayList<>();
            // Each record is filled from the receiver's current user and device, so every entry in
            // one batch carries the same user, category and device.
            for (BleScaleData data : (ArrayList<BleScaleData>) intent.getSerializableExtra("extra_scale_data_list")) {
                QNScaleStoreData storeData = new QNScaleStoreData();
                storeData.setUser(this.user);
                storeData.setWeight(data.getWeight());
                storeData.setResistance50(data.getResistance50());
                storeData.setResistance500(data.getResistance500());
                storeData.setHeartRate(data.getHeartRate());
                storeData.setMeasureTime(data.getMeasureTime());
                storeData.setScaleCategory(this.device.getScaleCategory());
                // The flag is 1 for categories 128, 129, 131, 132 and 134, and 0 for every other
                // category.
                storeData.setUserScaleFlag(this.device.isUserScale() ? 1 : 0);
                storeData.setBleDevice(this.device);
                storedList.add(storeData);
            }
            this.listener.onGetStoredScale(this.device, storedList);
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA".equals(action)) {
            // A missing battery extra is reported as 0.
            this.listener.onGetElectric(this.device, intent.getIntExtra("extra_battery", 0));
        } else if ("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL".equals(action)) {
            this.listener.onMeasureHeightFail(this.device);
        }
    }
}
