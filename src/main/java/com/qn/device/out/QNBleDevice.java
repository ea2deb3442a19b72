/*
 * Describes one body-type scale, filled either from a scan by buildFromScanRecord or from a model
 * id and a MAC by buildFromModel. Both builders look the model id up in the authorised model list
 * and return null when it is missing, so every non-null result has a matching model entry. Both
 * then copy that entry through applyModel. The builders fill and return this instance, so calling
 * one again on the same object overwrites the first result. The capability checks test the copied
 * feature names, and the user-scale checks test scaleCategory.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

import qn.sdk.internal.util.QNDeviceModelData;
import qn.sdk.internal.util.ScanUtils;

/**
 * A body, WiFi, user-managed or height scale. The MAC, name, RSSI, model id and type come from
 * its advertisement; the category, default algorithm and features from the authorised model
 * entry (FileDataParser).
 */
public class QNBleDevice {
    private String mac;
    private String bluetoothName;
    private int rssi;
    private String modeId;
    /**
     * On the scan path this comes from the advertisement; on the model path it comes from the
     * model entry.
     */
    private int deviceType;
    private int scaleCategory;
    private int defaultAlgorithm;
    /**
     * Starts empty, so every capability check is false until a builder has run.
     */
    private List<String> features = new ArrayList<>();

    /**
     * Returns null for an advertisement that is not this family's, or a model the config file
     * does not authorise.
     */
    public QNBleDevice buildFromScanRecord(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Parses the raw advertisement bytes into a ScanResult so that the ScaleBleUtils helpers
        // can read the model id and the type from it.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord), rssi);
        // Both the family check and ScanUtils must accept the advertisement. A failure returns
        // null before any field is written, which leaves this object unchanged.
        if (!ScaleBleUtils.isQNScale(result) || !ScanUtils.isValidScanResult(result)) {
            return null;
        }
        // The advertisement's internal model id is the lookup key; a scale of the right family
        // whose model is not listed is turned away here.
        FileData.ModelsBean model = QNDeviceModelData.findModel(ScaleBleUtils.getInternalModel(result));
        if (model == null) {
            return null;
        }
        // applyModel sets the MAC, model id, category, algorithm and features; the name, RSSI and
        // type that follow come from the advertisement itself.
        this.applyModel(model, device.getAddress());
        this.bluetoothName = result.getScanRecord().getDeviceName();
        this.rssi = rssi;
        this.deviceType = ScaleBleUtils.checkScaleType(result);
        return this;
    }

    /**
     * Builds the device from the model entry alone; null for a model the config file does not
     * authorise.
     */
    public QNBleDevice buildFromModel(String modeId, String mac) {
        FileData.ModelsBean model = QNDeviceModelData.findModel(modeId);
        if (model == null) {
            return null;
        }
        this.applyModel(model, mac);
        // With no advertisement on this path, the model's name fills bluetoothName, and rssi keeps
        // its previous value, 0 on a fresh object.
        this.bluetoothName = model.getModel();
        this.deviceType = model.getDeviceType();
        return this;
    }

    private void applyModel(FileData.ModelsBean model, String mac) {
        this.mac = mac;
        this.modeId = model.getInternalModel();
        this.scaleCategory = model.getScaleCategory();
        this.defaultAlgorithm = model.getDefaultAlgorithm();
        // Keeps the model entry's own list, so the device and the bean share it.
        this.features = model.getFeatures();
    }

    public String getMac() {
        return this.mac;
    }

    public String getBluetoothName() {
        return this.bluetoothName;
    }

    public int getRssi() {
        return this.rssi;
    }

    public String getModeId() {
        return this.modeId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getScaleCategory() {
        return this.scaleCategory;
    }

    public int getDefaultAlgorithm() {
        return this.defaultAlgorithm;
    }

    /**
     * Each capability check is a membership test on the feature names; a model that lists "wifi"
     * makes isSupportWifi true, and an unlisted name makes its check false.
     */
    public boolean getOneToOne() {
        return this.features.contains("one_to_one");
    }

    public boolean isAltBroadcastScale() {
        return this.features.contains("alt_broadcast");
    }

    public boolean isSupportWifi() {
        return this.features.contains("wifi");
    }

    public boolean isSupportBow() {
        return this.features.contains("bow");
    }

    public boolean isSupportEightElectrodes() {
        return this.features.contains("eight_electrodes");
    }

    public boolean isSupportReadDeviceInfo() {
        return this.features.contains("read_device_info");
    }

    public boolean isSupportReadSN() {
        return this.features.contains("read_sn");
    }

    public boolean isSupportUpdateIdentifyWeight() {
        return this.features.contains("update_identify_weight");
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return this.features.contains("visitor_resistance_adjust");
    }

    public boolean isSupportAdjustBodyAge() {
        return this.features.contains("adjust_body_age");
    }

    public boolean isSupportBabyCarryingModel() {
        return this.features.contains("baby_carrying");
    }

    /**
     * A legacy scale this SDK no longer connects.
     */
    public boolean isUnsupportedLegacyScale() {
        return this.features.contains("legacy");
    }

    public boolean isVaScale() {
        // A category of 131 gives false here but true in isOldWspScale.
        return this.scaleCategory == 128 || this.scaleCategory == 129 || this.scaleCategory == 134;
    }

    public boolean isOldWspScale() {
        return this.scaleCategory == 131;
    }

    public boolean isNewWspScale() {
        return this.scaleCategory == 132;
    }

    /**
     * A scale that keeps users in slots: VA, old WSP or new WSP.
     */
    public boolean isUserScale() {
        // For category 132 the first two checks are false and isNewWspScale is true, so the result
        // is true. Any other category, such as the 0 of a device no builder has filled, gives
        // false.
        return this.isVaScale() || this.isOldWspScale() || this.isNewWspScale();
    }
}
