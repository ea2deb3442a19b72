/*
 * Weight unit codes 0 to 4; advertisements use this same order.
 */
package com.qn.device.constant;

/**
 * Weight units an app chooses in QNConfig and QNBleKitchenConfig.
 */
public interface QNUnit {
    int WEIGHT_UNIT_KG = 0;
    int WEIGHT_UNIT_LB = 1;
    int WEIGHT_UNIT_JIN = 2;
    int WEIGHT_UNIT_ST = 3;
    int WEIGHT_UNIT_G = 4;
}
