/*
 * Bridges a Bluetooth link that the app runs itself to the SDK's broadcast pipeline. prepare
 * writes the 0x10 setup frame through the delegate. Each incoming frame is passed to onGetBleData,
 * which decodes it into a local broadcast intent tagged with the scale's MAC, and
 * QNDataEventReceiver turns that intent into listener calls. Frames are independent; the handler
 * keeps no state between them.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNBleProtocolDelegate;

import java.util.Date;

/**
 * Lets an app that runs its own Bluetooth connection use the SDK: the app calls prepare once
 * connected and hands every frame the scale sends to onGetBleData. Readings reach the data
 * listener as the intents ScaleBleService's header lists.
 *
 * Frames, multi-byte values big-endian and unsigned:
 * - scale to app: 0x01 weight(2): a weight still changing, in 0.01 kg;
 *   0x02 weight(2) resistance50(2) resistance500(2) heartRate(1): a finished measurement,
 *   weight in 0.01 kg and resistances in ohm; 0x03 level(1): the battery in percent.
 * - app to scale, written through the delegate by prepare: 0x10 unit(1) algorithm(1) height(1)
 *   age(1) gender(1): the scale unit code (BleScaleConfig) and the user to measure, height in
 *   cm and gender 1 for male.
 */
public class QNBleProtocolHandler {
    private final BleScale scale;
    private final BleUser bleUser;
    private final QNBleDevice device;
    private final QNBleProtocolDelegate delegate;
    private final Context context;

    public QNBleProtocolHandler(BleScale scale, BleUser bleUser, QNBleDevice device, QNBleProtocolDelegate delegate, Context context) {
        this.scale = scale;
        this.bleUser = bleUser;
        this.device = device;
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * Sends the scale the unit and the user.
     */
    public void prepare() {
        // The unit is read from the global ScaleConfigManager config at the moment prepare runs,
        // so a change made there afterwards is not sent.
        int unit = ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit();
        // Each value is narrowed to a byte by a plain cast, so only its low 8 bits go out; a
        // height of 175 is sent as 0xAF and an age of 30 as 0x1E.
        this.delegate.writeData(new byte[]{0x10, (byte) unit, (byte) this.scale.getAlgorithm(), (byte) this.bleUser.getHeight(),
                (byte) this.bleUser.calcAge(), (byte) this.bleUser.getGender()});
    }

    /**
     * Frames of an unknown kind, or shorter than their kind, are logged and dropped.
     */
    public void onGetBleData(byte[] data) {
        // An empty frame gets kind 0, which matches no branch and is logged. data[0] is a signed
        // byte, so a first byte of 0x80 or above never matches a kind.
        int kind = data.length == 0 ? 0 : data[0];
        Intent intent;
        // The length checks make every later read fall inside the frame: kind 1 uses bytes 0 to 2,
        // kind 2 bytes 0 to 7 and kind 3 bytes 0 and 1. A longer frame is accepted and its extra
        // bytes are ignored.
        if (kind == 0x01 && data.length >= 3) {
            intent = new Intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
            // Bytes 0x1B 0x58 read as 7000, which is 70.0 kg.
            intent.putExtra("extra_weight", readShort(data, 1) / 100.0D);
        } else if (kind == 0x02 && data.length >= 8) {
            BleScaleData scaleData = new BleScaleData();
            scaleData.setWeight(readShort(data, 1) / 100.0D);
            scaleData.setResistance50(readShort(data, 3));
            scaleData.setResistance500(readShort(data, 5));
            // The mask turns 0xC8 into 200 rather than -56.
            scaleData.setHeartRate(data[7] & 0xFF);
            // The frame carries no time, so the moment it arrives becomes the measurement time.
            scaleData.setMeasureTime(new Date());
            // The scale's algorithm travels with the data because QNDataEventReceiver passes
            // data.getAlgorithm() to QNScaleData.convertData.
            scaleData.setAlgorithm(this.scale.getAlgorithm());
            intent = new Intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
            intent.putExtra("extra_scale_data", scaleData);
        } else if (kind == 0x03 && data.length >= 2) {
            intent = new Intent("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
            intent.putExtra("extra_battery", data[1] & 0xFF);
        } else {
            // The log line records the frame length and the device's MAC.
            QNLogUtils.log("QNBleProtocolHandler", "onGetBleData--未知数据帧, length:" + data.length + ", device:" + this.device.getMac());
            return;
        }
        // QNDataEventReceiver drops any intent whose MAC differs from its device's, so the
        // BleScale and the QNBleDevice must share a MAC for readings to arrive.
        intent.putExtra("extra_mac", this.scale.getMac());
        // LocalBroadcastManager delivers only to receivers inside this app process.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    private static int readShort(byte[] data, int offset) {
        // Big-endian and unsigned: masking each byte before the shift stops sign extension, so
        // 0xFF 0x10 gives 65296. The caller must make sure that offset + 1 is inside the frame.
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }
}
