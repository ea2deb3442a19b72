/*
 * Filters scan results by checking each part that a device object is built from.
 */
package qn.sdk.internal.util;

import android.bluetooth.BluetoothAdapter;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * Checks what a scan delivered before a device is built from it.
 */
public class ScanUtils {
    /**
     * A result needs a device with a valid MAC and an advertisement that could be read.
     */
    public static boolean isValidScanResult(ScanResult result) {
        // The checks short-circuit in order, so getAddress is never called on a null device.
        // checkBluetoothAddress accepts only the upper-case colon-separated form, so a lower-case
        // MAC fails.
        return result != null && result.getDevice() != null && result.getScanRecord() != null
                && BluetoothAdapter.checkBluetoothAddress(result.getDevice().getAddress());
    }
}
