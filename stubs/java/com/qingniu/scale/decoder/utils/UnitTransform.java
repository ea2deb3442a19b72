package com.qingniu.scale.decoder.utils;

/**
 * Stand-in for the maker's unit codes. The unit byte of an advertisement (ScaleBleUtils) is 0 kg,
 * 1 lb, 2 jin, 3 st, 4 g, the same order as QNUnit.
 */
public class UnitTransform {
    /**
     * Unknown units are advertised as kg.
     */
    public static int bleToBroadcast(int unit) {
        return unit >= 0 && unit <= 4 ? unit : 0;
    }
}
