/*
 * Converts a kg weight into the unit a scale code selects, and formats it with that unit's short
 * name. formatWeight reuses convertWeight, so the printed and returned numbers agree.
 */
package qn.sdk.internal.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Converts weights from kg to a scale unit code (UnitConverter): 1 kg, 2 lb, 4 jin, 8 st, 16 g.
 * Unknown codes give kg.
 */
public class WeightUtils {
    private static final double LB_PER_KG = 2.20462262D;
    private static final double ST_PER_KG = 0.157473044D;

    /**
     * Rounded half up to 0.1 of the unit.
     */
    public static double convertWeight(double kg, int scaleUnit) {
        double value;
        switch (scaleUnit) {
            case 2:
                value = kg * LB_PER_KG;
                break;
            case 4:
                // One jin is counted as half a kg.
                value = kg * 2.0D;
                break;
            case 8:
                value = kg * ST_PER_KG;
                break;
            case 16:
                value = kg * 1000.0D;
                break;
            default:
                value = kg;
                break;
        }
        // Rounding uses the decimal text of the double, not its binary value. 1.15 kg stays 1.15
        // and rounds to 1.2, where the exact binary value would give 1.1. 70 kg in lb is about
        // 154.3236 and gives 154.3.
        return new BigDecimal(String.valueOf(value)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The converted weight and its unit, such as "154.3lb".
     */
    public static String formatWeight(double kg, int scaleUnit) {
        String unitName;
        switch (scaleUnit) {
            case 2:
                unitName = "lb";
                break;
            case 4:
                unitName = "jin";
                break;
            case 8:
                unitName = "st";
                break;
            case 16:
                unitName = "g";
                break;
            default:
                unitName = "kg";
                break;
        }
        // The value is already rounded, so %.1f only pads it; 70 kg in g prints as 70000.0g.
        return String.format(Locale.US, "%.1f%s", convertWeight(kg, scaleUnit), unitName);
    }
}
