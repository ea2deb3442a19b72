package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceSession;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

/**
 * Stand-in for the maker's newer WSP scale service; the scale is not rebuilt. It keeps the
 * session start opened, sends the connection state (DeviceSession), and accepts each command
 * only while that session is open. The scale's answers are sent as ScaleWspBleService's header
 * lists.
 */
public class ScaleNewWspService {
    public static final DeviceSession SESSION = new DeviceSession();

    public static void start(Context context, BleScale scale, BleUser user) {
        QNLogUtils.log("ScaleNewWspService", "slots to delete: " + WspUserDeleteConfig.getInstance().getDeleteUser().size());
        SESSION.open(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.close(context);
    }

    public static boolean deleteUser(Context context, List<Integer> indexes) {
        return SESSION.isOpen();
    }

    public static boolean identifyWeight(Context context, double weight) {
        return SESSION.isOpen();
    }
}
