/*
 * Scan callbacks: start and stop frame a scan, each found device arrives on the method for its
 * kind, and a failure carries an int code.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNBleRulerDevice;

/**
 * Receives the scan's start, stop and failure, and each device that appears.
 */
public interface QNBleDeviceDiscoveryListener {
    void onDeviceDiscover(QNBleDevice device);

    void onKitchenDeviceDiscover(QNBleKitchenDevice device);

    void onRulerDeviceDiscover(QNBleRulerDevice device);

    void onStartScan();

    void onStopScan();

    void onScanFail(int code);
}
