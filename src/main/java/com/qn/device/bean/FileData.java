/*
 * Holds the parsed config file as a plain mutable bean: the app id, the allowed package names, a
 * server-check flag, an update time stamp and the list of authorised scale models. Each ModelsBean
 * describes one model, keyed by its internal model id. QNBleDevice copies a matching entry's
 * category, default algorithm and features when it builds a device. The getters hand out the live
 * lists, so any change made through getModels or getFeatures is seen by every holder of the same
 * bean.
 */
package com.qn.device.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The config file issued to an app: who may use the SDK, and the scale models it authorises.
 * FileDataParser reads it.
 */
public class FileData {
    private String appId;
    private String packageNameArray;
    private int serverType;
    private long updateTimeStamp;
    private int fmf;
    private boolean physiqueCalculation;
    /**
     * Starts empty and has no setter; entries are added to the list that getModels returns.
     */
    private List<ModelsBean> models = new ArrayList<>();

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The authorised package names, comma-separated; empty allows any package.
     */
    public String getPackageNameArray() {
        return this.packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    /**
     * 0 asks initSdk to check the file with the server as well.
     */
    public int getServerType() {
        return this.serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public long getUpdateTimeStamp() {
        return this.updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public int getFmf() {
        return this.fmf;
    }

    public void setFmf(int fmf) {
        this.fmf = fmf;
    }

    public boolean isPhysiqueCalculation() {
        return this.physiqueCalculation;
    }

    public void setPhysiqueCalculation(boolean physiqueCalculation) {
        this.physiqueCalculation = physiqueCalculation;
    }

    public List<ModelsBean> getModels() {
        return this.models;
    }

    @Override
    public String toString() {
        // Prints only the size of the model list, for example models=3, and leaves out fmf,
        // physiqueCalculation and the models' contents.
        return "FileData{appId=" + this.appId + ", packageNames=" + this.packageNameArray + ", serverType=" + this.serverType
                + ", updateTimeStamp=" + this.updateTimeStamp + ", models=" + this.models.size() + "}";
    }

    /**
     * One authorised scale model and the attributes QNBleDevice reports for it.
     */
    public static class ModelsBean {
        /**
         * The key that model lookups match against; QNBleDevice stores it as the device's modeId.
         */
        private String internalModel;
        /**
         * When a device is built from the model entry alone, this name fills its bluetoothName.
         */
        private String model;
        /**
         * Used only when a device is built from its model entry; on the scan path the type comes
         * from the advertisement instead.
         */
        private int deviceType;
        /**
         * QNBleDevice treats 128, 129 and 134 as VA, 131 as old WSP and 132 as new WSP; any other
         * value counts as a plain scale.
         */
        private int scaleCategory;
        private int defaultAlgorithm;
        /**
         * QNBleDevice.applyModel keeps this same list instance rather than a copy, so a later edit
         * here, or a replacement through setFeatures on the bean, changes what the existing
         * devices see or keep.
         */
        private List<String> features = new ArrayList<>();

        public String getInternalModel() {
            return this.internalModel;
        }

        public void setInternalModel(String internalModel) {
            this.internalModel = internalModel;
        }

        public String getModel() {
            return this.model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getDeviceType() {
            return this.deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getScaleCategory() {
            return this.scaleCategory;
        }

        public void setScaleCategory(int scaleCategory) {
            this.scaleCategory = scaleCategory;
        }

        public int getDefaultAlgorithm() {
            return this.defaultAlgorithm;
        }

        public void setDefaultAlgorithm(int defaultAlgorithm) {
            this.defaultAlgorithm = defaultAlgorithm;
        }

        /**
         * Feature names, as FileDataParser lists them.
         */
        public List<String> getFeatures() {
            return this.features;
        }

        public void setFeatures(List<String> features) {
            this.features = features;
        }
    }
}
