/*
 * Callbacks for a connected tape ruler: each length reading in cm, and each change of connection
 * state.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleRulerDevice;

/**
 * Receives the readings and connection events of the connected tape ruler.
 */
public interface QNBleRulerListener {
    /**
     * length is in cm.
     */
    void onGetRulerLength(QNBleRulerDevice device, double length);

    void onRulerStateChange(QNBleRulerDevice device, int state);
}
