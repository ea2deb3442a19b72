/*
 * A kitchen scale taken from one scan result. buildData always copies the address, name, model id
 * and RSSI, and it records whether the scale is a BLE one. Only a broadcast scale, whose
 * advertisement carries the reading, also fills the weight, unit and steady flag.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * A kitchen scale: a BLE one that connectBleKitchenDevice connects, or a broadcast one whose
 * advertisement carries the weight.
 */
public class QNBleKitchenDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;
    private boolean bluetooth;
    private double weight;
    private int unit;
    private boolean steady;

    /**
     * bluetooth is true for a BLE kitchen scale; a broadcast one also gives its reading, in unit
     * (the advertisement's unit code, the QNUnit order).
     */
    public void buildData(ScanResult result, boolean bluetooth) {
        this.mac = result.getDevice().getAddress();
        this.bluetoothName = result.getScanRecord().getDeviceName();
        this.modeId = ScaleBleUtils.getInternalModel(result);
        this.rssi = result.getRssi();
        this.bluetooth = bluetooth;
        // For a BLE scale the weight, unit and steady fields keep their previous values, 0, 0 and
        // false on a fresh object, so they mean something only when isBluetooth is false.
        if (!bluetooth) {
            this.weight = ScaleBleUtils.getWeight(result);
            this.unit = ScaleBleUtils.getUnit(result);
            this.steady = ScaleBleUtils.isSteady(result);
        }
    }

    public String getMac() {
        return this.mac;
    }

    public String getBluetoothName() {
        return this.bluetoothName;
    }

    public String getModeId() {
        return this.modeId;
    }

    public int getRssi() {
        return this.rssi;
    }

    public boolean isBluetooth() {
        return this.bluetooth;
    }

    public double getWeight() {
        return this.weight;
    }

    public int getUnit() {
        return this.unit;
    }

    public boolean isSteady() {
        return this.steady;
    }
}
