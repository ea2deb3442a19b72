package com.qingniu.scale.model;

/**
 * Stand-in for the maker's scale settings. Units are the scale's codes: 1 kg, 2 lb, 4 jin, 8 st,
 * 16 g for weight; 1 cm, 2 inch for height.
 */
public class BleScaleConfig {
    private int scaleUnit;
    private int heightUnit;

    public int getScaleUnit() {
        return this.scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }
}
