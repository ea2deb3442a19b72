/*
 * Life-cycle callbacks for one connection: connecting, connected, service search, interaction and
 * ready, then disconnecting and disconnected, plus an error carrying an int code.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Receives the connection events of the current device.
 */
public interface QNBleConnectionChangeListener {
    void onConnecting(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onServiceSearchComplete(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    /**
     * A connection error or a connection that timed out.
     */
    void onConnectError(QNBleDevice device, int errorCode);

    void onStartInteracting(QNBleDevice device);

    void onDeviceReady(QNBleDevice device);
}
