package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceSession;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the maker's broadcast scale service, which reads a scale from its advertisements;
 * the radio is not rebuilt. It keeps the session start opened and sends the connection state
 * (DeviceSession). Its readings are sent as ScaleBleService's header lists.
 */
public class ScaleBroadcastService {
    public static final DeviceSession SESSION = new DeviceSession();

    public static void start(Context context, BleScale scale, BleUser user, boolean notCheckGps) {
        SESSION.open(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.close(context);
    }
}
