/*
 * Bluetooth states whose declaration order is their meaning: the API returns ordinals 0 to 4.
 */
package com.qn.device.constant;

/**
 * The system Bluetooth state. QNBleApi.getCurSystemBleState returns the ordinals.
 */
public enum QNBLEState {
    Unknown,
    Unsupported,
    Unauthiorized,
    PoweredOff,
    PoweredOn
}
