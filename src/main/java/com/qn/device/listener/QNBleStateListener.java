/*
 * A single callback that receives each system Bluetooth state.
 */
package com.qn.device.listener;

import com.qn.device.constant.QNBLEState;

/**
 * Receives the system Bluetooth state.
 */
public interface QNBleStateListener {
    void onBleSystemState(QNBLEState state);
}
