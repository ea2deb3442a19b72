package com.qingniu.scale.model;

/**
 * Stand-in for the maker's firmware update sent to a WiFi scale.
 */
public class WspOTAInfo {
    private byte[] otaData;
    private int otaVer;

    public void setOTAData(byte[] otaData) {
        this.otaData = otaData;
    }

    public void setOTAVer(int otaVer) {
        this.otaVer = otaVer;
    }
}
