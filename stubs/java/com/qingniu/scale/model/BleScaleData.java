package com.qingniu.scale.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * Stand-in for the maker's measurement: one reading of a body scale and the body composition
 * computed from it for one user.
 *
 * initWithSecAthlete computes the BMI and the body fat from published formulas:
 * - with a 50 kHz resistance: fat-free mass from Sun et al. (2003),
 *   male FFM = -10.68 + 0.65 H^2/R + 0.26 W + 0.02 R, female FFM = -9.53 + 0.69 H^2/R + 0.17 W + 0.02 R,
 *   and body fat = (W - FFM) / W;
 * - without one: Gallagher et al. (2000),
 *   fat % = 76.0 - 1097.8/BMI - 20.6 S + 0.053 A + 95.0 As/BMI - 0.044 As A + 154 S/BMI + 0.034 S A,
 *   with S 1 for male, A the age, and As 1 for method 8 (the Asian variant), else 0.
 * H is the height in cm, W the weight in kg, R the resistance in ohm. Results are rounded to 0.1.
 */
public class BleScaleData implements Serializable {
    public static String NOW_APP_ID;
    // No protein adjustment is configured in this stand-in.
    private static double adjustProtein;

    private double weight;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private Date measureTime;
    private int algorithm;
    private double bmi;
    private double bodyFat;

    public static double getAdjustProtein() {
        return adjustProtein;
    }

    /**
     * athleteType and adjustProtein select the athlete and protein variants, which this stand-in
     * does not compute.
     */
    public void initWithSecAthlete(int method, int height, int age, int gender, int athleteType, double adjustProtein) {
        // Without a height or a weight, BMI and body fat stay 0.
        if (height <= 0 || this.weight <= 0) {
            return;
        }
        double heightM = height / 100.0D;
        double bmiValue = this.weight / (heightM * heightM);
        double fat;
        if (this.resistance50 > 0) {
            double index = height * height / (double) this.resistance50;
            double fatFree;
            if (gender == 1) {
                fatFree = -10.68D + 0.65D * index + 0.26D * this.weight + 0.02D * this.resistance50;
            } else {
                fatFree = -9.53D + 0.69D * index + 0.17D * this.weight + 0.02D * this.resistance50;
            }
            fat = (this.weight - fatFree) / this.weight * 100.0D;
        } else {
            int asian = method == 8 ? 1 : 0;
            fat = 76.0D - 1097.8D / bmiValue - 20.6D * gender + 0.053D * age + 95.0D * asian / bmiValue
                    - 0.044D * asian * age + 154.0D * gender / bmiValue + 0.034D * gender * age;
        }
        this.bmi = round(bmiValue);
        this.bodyFat = round(fat);
    }

    private static double round(double value) {
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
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

    public Date getMeasureTime() {
        return this.measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public int getAlgorithm() {
        return this.algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public double getBmi() {
        return this.bmi;
    }

    public double getBodyFat() {
        return this.bodyFat;
    }
}
