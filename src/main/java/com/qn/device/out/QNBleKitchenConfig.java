/*
 * Kitchen scale settings holding a single QNUnit code, set to grams (4) by the constructor rather
 * than left at 0.
 */
package com.qn.device.out;

import com.qn.device.constant.QNUnit;

/**
 * Kitchen scale settings: the QNUnit in which readings are reported, grams by default.
 */
public class QNBleKitchenConfig {
    private int unit;

    public QNBleKitchenConfig() {
        this.unit = QNUnit.WEIGHT_UNIT_G;
    }

    public int getUnit() {
        return this.unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
