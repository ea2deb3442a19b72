package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceSession;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the maker's BLE body scale service; the scale itself is not rebuilt. It keeps the
 * session start opened and sends the connection state (DeviceSession). Readings come from the
 * scale, so this stand-in never invents one: the library sends them as below, each with
 * "extra_mac" (String), through LocalBroadcastManager.
 *
 * Connection, prefix com.qingniu.ble.:
 * - BROADCAST_CONNECTION_STATE: "extra_connection_state" (int, see DeviceSession).
 * - BROADCAST_ERROR, BROADCAST_CONNECT_OUTTIME: "extra_error_code" (int).
 * - BROADCAST_SERVICES_DISCOVERED, BROADCAST_ON_START_INTERACTING, DEVICE_READY: no more extras.
 * Data, prefix com.qingniu.scale.constant.:
 * - BROADCAST_GET_REAL_TIME_WEIGHT: "extra_weight" (double, kg, still changing).
 * - BROADCAST_GET_REAL_TIME_DATA: "extra_scale_data" (BleScaleData: weight, resistances, heart
 *   rate, measure time, and the algorithm the scale was started with).
 * - BROADCAST_GET_STORE_DATA: "extra_scale_data_list" (ArrayList of BleScaleData).
 * - BROADCAST_GET_BATTERY_DATA: "extra_battery" (int, percent).
 */
public class ScaleBleService {
    public static final DeviceSession SESSION = new DeviceSession();

    public static void start(Context context, BleScale scale, BleUser user) {
        SESSION.open(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.close(context);
    }
}
