/*
 * Forwards the current scale's broadcasts to one listener, mapping each action to a single
 * callback. The device and user it holds can both be swapped later. extra_success is read once for
 * every intent and is false when absent. Other callbacks get strings or ints taken straight from
 * the intent. A register result first writes the assigned slot index and secret into the held
 * user, so the caller's QNUser object itself changes before it is reported. Actions not listed are
 * ignored.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;

/**
 * Turns the current scale's events (extras as ScaleWspBleService's header lists them) into
 * QNScaleDataListener calls. The VA and plain forms of an event share one listener method.
 * Intents for another MAC are ignored.
 */
public class QNScaleEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    /**
     * Written on register events, so it must be set before such a broadcast arrives, or the call
     * on it throws a NullPointerException.
     */
    private QNUser user;
    private final QNScaleDataListener listener;

    public QNScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This check comes first, so for other scales or before a device is set nothing happens,
        // not even the delete-list reset.
        if (this.device == null || !this.device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        String action = intent.getAction();
        // Read once for every action, even those that do not use it; a result broadcast without
        // the extra reports failure.
        boolean success = intent.getBooleanExtra("extra_success", false);
        if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            // The slots to delete apply to one connection; the scale listener gets the state
            // from QNDataEventReceiver.
            if (intent.getIntExtra("extra_connection_state", 0) == 0) {
                // Runs when the state extra is 0, which also covers an intent carrying no state at
                // all.
                WspUserDeleteConfig.getInstance().setDeleteUser(new ArrayList<>());
            }
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_SN".equals(action)) {
            // The serial number is null when the intent has no extra_sn.
            this.listener.onGetSN(this.device, intent.getStringExtra("extra_sn"));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN".equals(action)) {
            this.listener.onGetBowSN(this.device, intent.getStringExtra("extra_sn"));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION".equals(action)) {
            // Both coordinates stay strings, are not parsed, and are null when missing.
            this.listener.onGetBowLocation(this.device, intent.getStringExtra("extra_longitude"), intent.getStringExtra("extra_latitude"));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA".equals(action)
                || "com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA".equals(action)) {
            // Missing extras give an index and secret of 0, which are still written onto the user.
            this.user.setIndex(intent.getIntExtra("extra_user_index", 0));
            this.user.setSecret(intent.getIntExtra("extra_user_secret", 0));
            this.listener.onRegisterUserComplete(this.device, this.user);
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA".equals(action)
                || "com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA".equals(action)
                || "com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA".equals(action)) {
            // The plain, VA and user-defined delete actions share one callback, so the listener
            // cannot tell them apart.
            this.listener.onDeleteUsersResult(this.device, success);
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA".equals(action)
                || "com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA".equals(action)) {
            // The visited slot index is 0 when the extra is absent.
            this.listener.onVisitUserResult(this.device, success, intent.getIntExtra("extra_user_index", 0));
        } else if ("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE".equals(action)) {
            this.listener.onSyncUserInfoResult(this.device, success);
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT".equals(action)) {
            this.listener.onResetResult(this.device, success);
        } else if ("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT".equals(action)) {
            this.listener.onUpdateIdentifyWeightResult(this.device, success);
        } else if ("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT".equals(action)) {
            // Like the other result actions, this forwards only the success flag.
            this.listener.onSetUserScaleConfigResult(this.device, success);
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION".equals(action)) {
            // The supported functions arrive as one int, passed on unparsed, 0 when absent.
            this.listener.onGetDeviceSupportFunction(this.device, intent.getIntExtra("extra_functions", 0));
        }
    }
}
