package com.qingniu.heightscale.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceSession;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the maker's height scale service; the scale is not rebuilt. It keeps the session
 * start opened and sends the connection state (DeviceSession). Its readings are sent as
 * ScaleBleService's header lists, and a failed height measurement as
 * com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL with "extra_mac" (String).
 */
public class HeightScaleBleService {
    public static final DeviceSession SESSION = new DeviceSession();

    public static void start(Context context, BleScale scale, BleUser user) {
        SESSION.open(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.close(context);
    }
}
