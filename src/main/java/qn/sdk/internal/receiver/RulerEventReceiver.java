/*
 * Forwards the tape ruler's length readings and connection-state changes for the device set
 * through setDevice to the listener. register must be called before anything is received, and it
 * listens only to in-process broadcasts through LocalBroadcastManager. Both device and listener
 * must be set, otherwise onReceive drops everything.
 */
package qn.sdk.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerDevice;

/**
 * Turns the connected tape ruler's readings and connection state (extras as TapeBleService's
 * header lists them) into QNBleRulerListener calls. Intents for another MAC, or without a
 * listener, are ignored.
 */
public class RulerEventReceiver extends BroadcastReceiver {
    private QNBleRulerDevice device;
    private QNBleRulerListener listener;

    public void setListener(QNBleRulerListener listener) {
        this.listener = listener;
    }

    public QNBleRulerDevice getDevice() {
        return this.device;
    }

    public void setDevice(QNBleRulerDevice device) {
        this.device = device;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.qingniu.tape.ACTION_TAPE_DATA");
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        // Registering through LocalBroadcastManager means system-wide broadcasts never reach this
        // receiver; unregistering must go through the same manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener == null || this.device == null || !this.device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        if ("com.qingniu.tape.ACTION_TAPE_DATA".equals(intent.getAction())) {
            this.listener.onGetRulerLength(this.device, intent.getDoubleExtra("extra_length", 0.0D));
        } else {
            this.listener.onRulerStateChange(this.device, intent.getIntExtra("extra_connection_state", 0));
        }
    }
}
