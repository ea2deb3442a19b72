/*
 * Firmware update callbacks: start, upgrading and progress, then either completed or failed with
 * an int error code.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Receives the progress of a scale's firmware update.
 */
public interface QNBleOTAListener {
    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTACompleted(QNBleDevice device);

    /**
     * The update failed, or the connection broke during it.
     */
    void onOTAFailed(QNBleDevice device, int errorCode);

    void onOTAProgress(QNBleDevice device, int progress);
}
