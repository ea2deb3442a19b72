/*
 * A firmware update for a user-managed scale: the firmware bytes and an int version.
 */
package com.qn.device.out;

/**
 * A firmware update for a user-managed scale: the firmware and its version.
 */
public class QNBleOTAConfig {
    private byte[] otaData;
    private int otaVer;

    public byte[] getOTAData() {
        return this.otaData;
    }

    /**
     * Keeps the caller's array, not a copy, so a change to it after this call shows in getOTAData.
     */
    public void setOTAData(byte[] otaData) {
        this.otaData = otaData;
    }

    public int getOTAVer() {
        return this.otaVer;
    }

    public void setOTAVer(int otaVer) {
        this.otaVer = otaVer;
    }
}
