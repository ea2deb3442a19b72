/*
 * Snapshot of a broadcast body scale, taken from one scan result. buildData copies the address,
 * name and RSSI, and takes the model id, weight, unit and steady flag that ScaleBleUtils reads
 * from the advertisement. Each call overwrites every field, so an instance always reflects the
 * last result passed to it.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * A broadcast body scale as one advertisement shows it, with the weight it carries.
 */
public class QNBleBroadcastDevice {
    private String mac;
    private String name;
    private String modeId;
    private int rssi;
    private double weight;
    private int unit;
    private boolean steady;

    /**
     * The weight is in unit, the advertisement's unit code (the QNUnit order).
     */
    public void buildData(Context context, ScanResult result) {
        this.mac = result.getDevice().getAddress();
        this.name = result.getScanRecord().getDeviceName();
        this.modeId = ScaleBleUtils.getInternalModel(result);
        this.rssi = result.getRssi();
        this.weight = ScaleBleUtils.getWeight(result);
        this.unit = ScaleBleUtils.getUnit(result);
        // steady separates a final reading from one still settling, so a caller can wait for true
        // before using the weight.
        this.steady = ScaleBleUtils.isSteady(result);
    }

    public String getMac() {
        return this.mac;
    }

    public String getName() {
        return this.name;
    }

    public String getModeId() {
        return this.modeId;
    }

    public int getRssi() {
        return this.rssi;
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
