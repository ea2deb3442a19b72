package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the maker's scan result: one advertisement seen from one device.
 */
public class ScanResult {
    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    public ScanRecord getScanRecord() {
        return this.scanRecord;
    }

    public int getRssi() {
        return this.rssi;
    }
}
