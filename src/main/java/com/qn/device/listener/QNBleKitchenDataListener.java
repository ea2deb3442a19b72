/*
 * Callbacks for a connected kitchen scale: readings together with their unit code, connection
 * state changes and errors carrying an int code.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * Receives the readings and connection events of the connected kitchen scale.
 */
public interface QNBleKitchenDataListener {
    /**
     * weight is in unit, the QNUnit set in QNBleKitchenConfig.
     */
    void onGetKitchenWeight(QNBleKitchenDevice device, double weight, int unit);

    void onKitchenStateChange(QNBleKitchenDevice device, int state);

    void onKitchenError(QNBleKitchenDevice device, int errorCode);
}
