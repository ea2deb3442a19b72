package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;

/**
 * Stand-in for the maker's advertiser, which makes the phone advertise so that a broadcast scale
 * wakes and shows the unit; the radio is not rebuilt. It remembers what it advertises until stop,
 * and refuses while BleUtils is set to ignore advertising.
 */
public class QNAdvertiseManager {
    private static final QNAdvertiseManager INSTANCE = new QNAdvertiseManager();
    private AdvertiseStatusCallback callback;
    private boolean advertising;

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        INSTANCE.callback = callback;
        return INSTANCE;
    }

    public void advertise(Context context, String mac, String data, int unit) {
        if (BleUtils.isIgnoreAdvertise()) {
            this.callback.onStartFailure();
        } else {
            this.advertising = true;
            this.callback.onStartSuccess();
        }
    }

    public void stop(Context context) {
        this.advertising = false;
    }

    public boolean isAdvertising() {
        return this.advertising;
    }
}
