package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

import java.util.Locale;

/**
 * Stand-in for the maker's advertisement reader. A scale of this family advertises
 * manufacturer-specific data under company id 0xFFFF:
 * - byte 0: scale type: 100 BLE body scale, 101 BLE kitchen scale, 120 and 121 broadcast body
 *   scales, 123 broadcast kitchen scale, 124 one-to-one broadcast scale, 130 WiFi scale, 140
 *   user-managed scale, 160 height scale, 170 tape ruler;
 * - bytes 1-2: internal model id, big-endian, read as four hex digits ("0001");
 * - bytes 3-4, for broadcast and kitchen scales only: the weight times 10, big-endian unsigned, in
 *   the unit of byte 5;
 * - byte 5: the unit, as UnitTransform gives it (0 kg, 1 lb, 2 jin, 3 st, 4 g);
 * - byte 6: 1 when the weight is steady, else 0.
 * Types 120, 121 and 123 must carry bytes 3-6; the others need bytes 0-2 only.
 */
public class ScaleBleUtils {
    private static final int COMPANY_ID = 0xFFFF;
    private static final int[] TYPES = {100, 101, 120, 121, 123, 124, 130, 140, 160, 170};

    public static boolean isQNScale(ScanResult result) {
        byte[] data = getData(result);
        if (data == null || data.length < 3) {
            return false;
        }
        int type = data[0] & 0xFF;
        for (int known : TYPES) {
            if (known == type) {
                return data.length >= 7 || (type != 120 && type != 121 && type != 123);
            }
        }
        return false;
    }

    /**
     * Returns -1 when the advertisement carries no data of this family.
     */
    public static int checkScaleType(ScanResult result) {
        byte[] data = getData(result);
        return data == null || data.length == 0 ? -1 : data[0] & 0xFF;
    }

    public static String getInternalModel(ScanResult result) {
        byte[] data = getData(result);
        return String.format(Locale.US, "%02X%02X", data[1], data[2]);
    }

    public static double getWeight(ScanResult result) {
        byte[] data = getData(result);
        return (((data[3] & 0xFF) << 8) | (data[4] & 0xFF)) / 10.0D;
    }

    public static int getUnit(ScanResult result) {
        return getData(result)[5] & 0xFF;
    }

    public static boolean isSteady(ScanResult result) {
        return getData(result)[6] == 1;
    }

    private static byte[] getData(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        return record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
    }
}
