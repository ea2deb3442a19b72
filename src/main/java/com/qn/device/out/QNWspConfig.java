/*
 * A mutable settings bag read when connecting a WSP scale. It stores each value exactly as set and
 * checks none of them. Apart from deleteUsers, every field starts at false or null until its
 * setter is called. Location is kept as two strings, and the WiFi config's own check methods are
 * not called here.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * How connectWspDevice connects a WSP scale: the user and slot, location, WiFi and OTA
 * settings, and the user slots to delete (never null).
 */
public class QNWspConfig {
    private boolean visitor;
    private boolean change;
    private boolean regist;
    /**
     * Null until set; held separately from otaUrl, and this class does not relate the two.
     */
    private QNBleOTAConfig otaConfig;
    /**
     * Null until set; nothing here requires it before a connect.
     */
    private QNUser curUser;
    private boolean readSN;
    private boolean delayScreenOff;
    /**
     * This flag and the two after it default to false and are stored as given.
     */
    private boolean hideWeight;
    private boolean closeHeartRate;
    private boolean bleTransfer;
    /**
     * Both coordinates are strings with no format enforced, and both are null until set.
     */
    private String longitude;
    private String latitude;
    /**
     * Null until set; no URL check is made here, unlike QNWiFiConfig's server check.
     */
    private String dataUrl;
    private List<Integer> deleteUsers;
    /**
     * Null until set; its check methods are left to callers.
     */
    private QNWiFiConfig wifiConfig;
    private String otaUrl;
    private String encryption;

    public QNWspConfig() {
        // Created here so getDeleteUsers returns a list callers can add slot numbers to without a
        // null check.
        this.deleteUsers = new ArrayList<>();
    }

    public boolean isVisitor() {
        return this.visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isChange() {
        return this.change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isRegist() {
        return this.regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public QNBleOTAConfig getOtaConfig() {
        return this.otaConfig;
    }

    public void setOtaConfig(QNBleOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
    }

    public QNUser getCurUser() {
        return this.curUser;
    }

    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    public boolean isReadSN() {
        return this.readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isDelayScreenOff() {
        return this.delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public boolean isHideWeight() {
        return this.hideWeight;
    }

    public void setHideWeight(boolean hideWeight) {
        this.hideWeight = hideWeight;
    }

    public boolean isCloseHeartRate() {
        return this.closeHeartRate;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        this.closeHeartRate = closeHeartRate;
    }

    public boolean isBleTransfer() {
        return this.bleTransfer;
    }

    public void setBleTransfer(boolean bleTransfer) {
        this.bleTransfer = bleTransfer;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDataUrl() {
        return this.dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public List<Integer> getDeleteUsers() {
        return this.deleteUsers;
    }

    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers;
    }

    public QNWiFiConfig getWifiConfig() {
        return this.wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public String getOtaUrl() {
        return this.otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getEncryption() {
        return this.encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }
}
