package com.qingniu.qnble.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in helper shared by the device stand-ins (the scale and tape services): the session that
 * one service opened with a device, and the connection state it sends.
 *
 * com.qingniu.ble.BROADCAST_CONNECTION_STATE carries "extra_mac" (String) and
 * "extra_connection_state" (int): 0 disconnected, 1 connected, 2 connecting, 3 disconnecting.
 * The stand-ins send 1 when a session opens and 0 when it closes.
 */
public class DeviceSession {
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 1;

    private String mac;
    private BleScale scale;
    private BleUser user;

    public void open(Context context, String mac, BleScale scale, BleUser user) {
        this.mac = mac;
        this.scale = scale;
        this.user = user;
        sendState(context, mac, STATE_CONNECTED);
    }

    public void close(Context context) {
        if (this.mac != null) {
            sendState(context, this.mac, STATE_DISCONNECTED);
        }
        this.mac = null;
        this.scale = null;
        this.user = null;
    }

    public boolean isOpen() {
        return this.mac != null;
    }

    public BleScale getScale() {
        return this.scale;
    }

    public BleUser getUser() {
        return this.user;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }

    private static void sendState(Context context, String mac, int state) {
        Intent intent = new Intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra("extra_mac", mac);
        intent.putExtra("extra_connection_state", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
