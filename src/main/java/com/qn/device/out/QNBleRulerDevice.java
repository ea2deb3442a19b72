/*
 * A tape ruler taken from one scan result: its address, name, model id and RSSI.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * A tape ruler found by a scan.
 */
public class QNBleRulerDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;

    /**
     * Every call overwrites all four fields from the result it is given.
     */
    public void buildData(ScanResult result) {
        this.mac = result.getDevice().getAddress();
        this.bluetoothName = result.getScanRecord().getDeviceName();
        this.modeId = ScaleBleUtils.getInternalModel(result);
        this.rssi = result.getRssi();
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
}
