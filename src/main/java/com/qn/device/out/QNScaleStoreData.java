/*
 * Carries the raw values of a stored reading, along with the user and device it belongs to.
 * generateScaleData copies weight, both resistance values, heart rate and time into a fresh
 * BleScaleData and hands it to QNScaleData.convertData together with the device's default
 * algorithm. Both user and device must therefore be set first. Category and user-scale flag are
 * only carried and play no part in the calculation.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.Date;

/**
 * A measurement a scale stored while no app was connected, or one rebuilt by
 * QNBleApi.generateScaleData. generateScaleData computes it for its user.
 */
public class QNScaleStoreData {
    private QNUser user;
    private double weight;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    /**
     * Only stored and returned; generateScaleData never reads it.
     */
    private int scaleCategory;
    private Date measureTime;
    private int userScaleFlag;
    private QNBleDevice bleDevice;

    /**
     * Computes the measurement with the device's default algorithm. Returns null without a user
     * or a device, or for a user whose gender cannot be measured.
     */
    public QNScaleData generateScaleData() {
        if (this.user == null || this.bleDevice == null) {
            return null;
        }
        // A new BleScaleData on every call keeps this object unchanged, since convertData changes
        // the data it gets; repeated calls start again from the same raw values.
        BleScaleData data = new BleScaleData();
        data.setWeight(this.weight);
        data.setResistance50(this.resistance50);
        data.setResistance500(this.resistance500);
        data.setHeartRate(this.heartRate);
        data.setMeasureTime(this.measureTime);
        // The algorithm is always the device default here; the user's selfhood choice is not read.
        return new QNScaleData().convertData(data, this.bleDevice.getDefaultAlgorithm(), this.user);
    }

    public QNUser getUser() {
        return this.user;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getResistance50() {
        return this.resistance50;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return this.resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getScaleCategory() {
        return this.scaleCategory;
    }

    public void setScaleCategory(int scaleCategory) {
        this.scaleCategory = scaleCategory;
    }

    public Date getMeasureTime() {
        return this.measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    /**
     * 1 when a user-managed scale stored it.
     */
    public int getUserScaleFlag() {
        return this.userScaleFlag;
    }

    public void setUserScaleFlag(int userScaleFlag) {
        this.userScaleFlag = userScaleFlag;
    }

    public QNBleDevice getBleDevice() {
        return this.bleDevice;
    }

    public void setBleDevice(QNBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }
}
