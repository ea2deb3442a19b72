/*
 * Converts a QNUnit weight constant into the numeric code the scale uses for its display unit;
 * WeightUtils converts and labels weights with these same codes.
 */
package qn.sdk.internal.config;

import com.qn.device.constant.QNUnit;

/**
 * Maps a QNUnit to the scale's unit code (BleScaleConfig): 1 kg, 2 lb, 4 jin, 8 st, 16 g.
 */
public class UnitConverter {
    /**
     * Unknown units give kg.
     */
    public static int toScaleUnit(int unit) {
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return 2;
            case QNUnit.WEIGHT_UNIT_JIN:
                return 4;
            case QNUnit.WEIGHT_UNIT_ST:
                return 8;
            case QNUnit.WEIGHT_UNIT_G:
                return 16;
            default:
                return 1;
        }
    }
}
