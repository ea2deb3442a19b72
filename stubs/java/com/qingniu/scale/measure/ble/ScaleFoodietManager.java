package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceSession;
import com.qingniu.scale.model.BleScale;

/**
 * Stand-in for the maker's BLE kitchen scale manager; the scale is not rebuilt. It keeps the
 * session startConnect opened and sends the connection state (DeviceSession). A kitchen reading
 * is sent as com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA with "extra_mac" (String)
 * and "extra_weight" (double, g); an error as com.qingniu.ble.BROADCAST_ERROR with "extra_mac"
 * and "extra_error_code" (int).
 */
public class ScaleFoodietManager {
    public static final DeviceSession SESSION = new DeviceSession();
    private static ScaleFoodietManager instance;
    private final Context context;

    private ScaleFoodietManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager(context);
        }
        return instance;
    }

    public void startConnect(BleScale scale) {
        SESSION.open(this.context, scale.getMac(), scale, null);
    }

    public void stopConnect() {
        SESSION.close(this.context);
    }
}
