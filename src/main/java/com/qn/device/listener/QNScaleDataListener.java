/*
 * Callbacks for one body or height scale: live and final weights, stored records, battery,
 * connection state, serial numbers and location, plus a success flag for each user, reset and
 * configuration command. QNDataEventReceiver drives the reading, stored-record, battery, state and
 * height-failure methods from broadcast intents. When frames come through QNBleProtocolHandler,
 * weights arrive as kg converted from 0.01 kg raw values.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import java.util.List;

/**
 * Receives the readings and events of the current body or height scale.
 */
public interface QNScaleDataListener {
    /**
     * weight is in kg and still changing.
     */
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    void onGetScaleData(QNBleDevice device, QNScaleData data);

    /**
     * The whole batch arrives in one call. QNDataEventReceiver gives every entry the same user,
     * the receiver's current one.
     */
    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    /**
     * When the frames come through QNBleProtocolHandler, this is the frame's unsigned battery
     * byte, 0 to 255, read as a percentage.
     */
    void onGetElectric(QNBleDevice device, int electric);

    /**
     * state: 0 disconnected, 1 connected, 2 connecting, 3 disconnecting.
     */
    void onScaleStateChange(QNBleDevice device, int state);

    void onMeasureHeightFail(QNBleDevice device);

    void onGetSN(QNBleDevice device, String sn);

    void onGetBowSN(QNBleDevice device, String sn);

    void onGetBowLocation(QNBleDevice device, String longitude, String latitude);

    /**
     * user carries the index and secret the scale gave it.
     */
    void onRegisterUserComplete(QNBleDevice device, QNUser user);

    void onDeleteUsersResult(QNBleDevice device, boolean success);

    void onVisitUserResult(QNBleDevice device, boolean success, int index);

    void onSyncUserInfoResult(QNBleDevice device, boolean success);

    void onResetResult(QNBleDevice device, boolean success);

    void onUpdateIdentifyWeightResult(QNBleDevice device, boolean success);

    void onSetUserScaleConfigResult(QNBleDevice device, boolean success);

    /**
     * functions has one bit a function the scale supports.
     */
    void onGetDeviceSupportFunction(QNBleDevice device, int functions);
}
