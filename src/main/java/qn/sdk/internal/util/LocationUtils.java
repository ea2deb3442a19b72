/*
 * Validates and normalises a coordinate string before it is given to a scale.
 */
package qn.sdk.internal.util;

import java.util.Locale;

/**
 * Coordinates given to a scale as decimal degrees.
 */
public class LocationUtils {
    /**
     * A decimal number from -180 to 180.
     */
    public static boolean isValidCoordinate(String coordinate) {
        try {
            double value = Double.parseDouble(coordinate.trim());
            // Both ends count as valid; "NaN" parses but fails both comparisons, and "200" or
            // "Infinity" fail the range.
            return value >= -180.0D && value <= 180.0D;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Six decimals, with a point as separator.
     */
    public static String formatCoordinate(String coordinate) {
        // For example " 31.2 " becomes "31.200000"; text that does not parse throws
        // NumberFormatException, so this suits only text that isValidCoordinate accepted.
        return String.format(Locale.US, "%.6f", Double.parseDouble(coordinate.trim()));
    }
}
