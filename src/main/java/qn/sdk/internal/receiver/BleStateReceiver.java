/*
 * Listens for the system's Bluetooth adapter state broadcast and forwards only the final on and
 * off states to the listener set through setListener; without a listener every broadcast is
 * dropped.
 */
package qn.sdk.internal.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

/**
 * Reports the adapter turning on or off to QNBleStateListener. The turning-on and turning-off
 * steps in between are not reported.
 */
public class BleStateReceiver extends BroadcastReceiver {
    private QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing EXTRA_STATE reads as BluetoothAdapter.ERROR, which matches neither branch, so
        // nothing is reported.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            this.listener.onBleSystemState(QNBLEState.PoweredOn);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            this.listener.onBleSystemState(QNBLEState.PoweredOff);
        }
    }
}
