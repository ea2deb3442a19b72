package com.qingniu.qnble.scanner;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the maker's advertisement record: reads the standard AD structures (length, type,
 * data) of a BLE advertisement, keeping the local name and the manufacturer-specific data.
 */
public class ScanRecord {
    private static final int TYPE_SHORT_LOCAL_NAME = 0x08;
    private static final int TYPE_COMPLETE_LOCAL_NAME = 0x09;
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    private final String deviceName;
    private final SparseArray<byte[]> manufacturerData;

    private ScanRecord(String deviceName, SparseArray<byte[]> manufacturerData) {
        this.deviceName = deviceName;
        this.manufacturerData = manufacturerData;
    }

    /**
     * Returns null when a structure runs past the end of the bytes. A zero length ends the
     * record, as the padding of a 31-byte advertisement does.
     */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String name = null;
        SparseArray<byte[]> manufacturer = new SparseArray<>();
        int pos = 0;
        while (pos < bytes.length) {
            int length = bytes[pos] & 0xFF;
            if (length == 0) {
                break;
            }
            if (pos + 1 + length > bytes.length) {
                return null;
            }
            int type = bytes[pos + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(bytes, pos + 2, pos + 1 + length);
            if (type == TYPE_COMPLETE_LOCAL_NAME || type == TYPE_SHORT_LOCAL_NAME) {
                name = new String(data, StandardCharsets.UTF_8);
            } else if (type == TYPE_MANUFACTURER_DATA && data.length >= 2) {
                int companyId = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                manufacturer.put(companyId, Arrays.copyOfRange(data, 2, data.length));
            }
            pos += 1 + length;
        }
        return new ScanRecord(name, manufacturer);
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return this.manufacturerData.get(companyId);
    }
}
