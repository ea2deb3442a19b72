/*
 * Holds the results of one body-scale reading. convertData first has the raw BleScaleData
 * completed for a user and algorithm, then copies weight, BMI, body fat, heart rate and measure
 * time into this object. Both convert methods return this for chaining.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

/**
 * A finished measurement for a user: weight (kg), BMI and body fat (%).
 */
public class QNScaleData {
    /**
     * Set only by convertData; stays null when convertDataWithPhysiqueCalculation is called
     * directly.
     */
    private QNUser user;
    private double weight;
    private double bmi;
    private double bodyFat;
    private int heartRate;
    private Date measureTime;

    /**
     * Takes the values of a reading that BleScaleData.initWithSecAthlete completed.
     */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        this.weight = data.getWeight();
        this.bmi = data.getBmi();
        this.bodyFat = data.getBodyFat();
        this.heartRate = data.getHeartRate();
        this.measureTime = data.getMeasureTime();
        return this;
    }

    /**
     * Completes a raw reading for user with the algorithm method and takes its values. Returns
     * null for a user whose gender cannot be measured.
     */
    public QNScaleData convertData(BleScaleData data, int method, QNUser user) {
        // Passing false leaves the slot index and secret out of the BleUser; only height, age,
        // gender and athlete type are used below.
        BleUser bleUser = user.toBleUser(user, false);
        if (bleUser == null) {
            return null;
        }
        // Changes the caller's data object in place; its values are read only after this call.
        data.initWithSecAthlete(method, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        // Set only after the gender check passes, so a null result leaves this object untouched.
        this.user = user;
        return this.convertDataWithPhysiqueCalculation(data);
    }

    public QNUser getUser() {
        return this.user;
    }

    public double getWeight() {
        return this.weight;
    }

    public double getBmi() {
        return this.bmi;
    }

    public double getBodyFat() {
        return this.bodyFat;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public Date getMeasureTime() {
        return this.measureTime;
    }
}
