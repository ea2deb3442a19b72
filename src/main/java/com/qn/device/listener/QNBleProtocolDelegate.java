/*
 * A single hook through which QNBleProtocolHandler sends each outgoing frame over the app's own
 * link.
 */
package com.qn.device.listener;

/**
 * Implemented by an app that runs its own Bluetooth connection: QNBleProtocolHandler asks it to
 * write a frame to the scale.
 */
public interface QNBleProtocolDelegate {
    void writeData(byte[] data);
}
