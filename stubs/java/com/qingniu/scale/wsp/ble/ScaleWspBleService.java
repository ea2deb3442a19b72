package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceSession;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

/**
 * Stand-in for the maker's WSP (WiFi and user-managed) scale service; the scale is not rebuilt.
 * It keeps the session start opened, sends the connection state (DeviceSession), and accepts
 * each command only while that session is open. The scale's answers come from the scale, so the
 * library sends them, each with "extra_mac" (String), through LocalBroadcastManager.
 *
 * Scale events, prefix com.qingniu.scale.constant.:
 * - BROADCAST_GET_SN, BROADCAST_GET_WSP_BOW_SN: "extra_sn" (String).
 * - BROADCAST_GET_USER_REGISTER_DATA, BROADCAST_VA_USER_REGISTER_DATA: "extra_user_index" (int),
 *   "extra_user_secret" (int).
 * - BROADCAST_GET_USER_VISIT_DATA, BROADCAST_VA_USER_VISIT_DATA: "extra_success" (boolean),
 *   "extra_user_index" (int).
 * - BROADCAST_GET_USER_DELETE_DATA, BROADCAST_VA_USER_DELETE_DATA,
 *   BROADCAST_GET_USER_DEFINED_DELETE_DATA, BROADCAST_ON_SYNC_USER_INFO_COMPLETE,
 *   BROADCAST_GET_WSP_RESET_RESULT, BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT,
 *   BROADCAST_SET_USER_SCALE_CONFIG_RESULT: "extra_success" (boolean).
 * - BROADCAST_GET_WSP_BOW_LOCATION: "extra_longitude", "extra_latitude" (String).
 * - BROADCAST_GET_DEVICE_SUPPORT_FUNCTION: "extra_functions" (int, one bit a function).
 * Firmware update: action_ota_start, action_ota_upgrading, action_ota_completed: no more
 * extras; action_ota_progress: "extra_progress" (int, percent); action_ota_failed:
 * "extra_error_code" (int).
 */
public class ScaleWspBleService {
    public static final DeviceSession SESSION = new DeviceSession();

    public static void start(Context context, BleScale scale, BleUser user) {
        QNLogUtils.log("ScaleWspBleService", "slots to delete: " + WspUserDeleteConfig.getInstance().getDeleteUser().size());
        SESSION.open(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.close(context);
    }

    public static boolean reset(Context context) {
        return SESSION.isOpen();
    }

    public static boolean deleteUser(Context context, List<Integer> indexes) {
        return SESSION.isOpen();
    }

    public static boolean identifyWeight(Context context, double weight) {
        return SESSION.isOpen();
    }

    public static boolean setFatMeasurementSwitch(Context context, boolean closeMeasureFat, boolean longTimeValid) {
        return SESSION.isOpen();
    }
}
