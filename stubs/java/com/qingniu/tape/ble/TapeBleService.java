package com.qingniu.tape.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceSession;
import com.qingniu.tape.model.TapeUser;

/**
 * Stand-in for the maker's tape ruler service; the ruler is not rebuilt. It keeps the session
 * start opened and sends the connection state (DeviceSession). A length the ruler measured is
 * sent as com.qingniu.tape.ACTION_TAPE_DATA with "extra_mac" (String) and "extra_length"
 * (double, cm).
 */
public class TapeBleService {
    public static final DeviceSession SESSION = new DeviceSession();

    public static void start(Context context, TapeUser user) {
        SESSION.open(context, user.getMac(), null, null);
    }

    public static void stop(Context context) {
        SESSION.close(context);
    }
}
