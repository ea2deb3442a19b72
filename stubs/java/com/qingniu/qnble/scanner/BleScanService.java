package com.qingniu.qnble.scanner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stand-in for the maker's scan service; the radio itself is not rebuilt. It remembers the scan
 * that startScan opened and sends its start and stop. Advertisements and failures come from the
 * radio, so the library sends them and this stand-in never invents one.
 *
 * Actions and their extras, sent with LocalBroadcastManager:
 * - action_start_scan, action_stop_scan: "extra_scan_id" (String).
 * - action_device_appear: "extra_mac" (String), "extra_rssi" (int), "extra_scan_record" (byte[],
 *   the raw advertisement).
 * - action_scan_fail: "extra_error_code" (int).
 */
public class BleScanService {
    private static String scanId;

    public static void startScan(Context context, String id, boolean notCheckGps) {
        scanId = id;
        send(context, "action_start_scan", id);
    }

    /**
     * Stops the scan that id opened. Any other id, or no open scan, changes nothing.
     */
    public static void stopScan(Context context, String id) {
        if (scanId != null && scanId.equals(id)) {
            scanId = null;
            send(context, "action_stop_scan", id);
        }
    }

    private static void send(Context context, String action, String id) {
        Intent intent = new Intent(action);
        intent.putExtra("extra_scan_id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
