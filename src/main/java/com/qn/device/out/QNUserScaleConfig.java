/*
 * A mutable settings bag read when connecting a user-managed scale. It only stores values and
 * validates none of them. Apart from deleteUsers, every field starts at false, 0 or null until its
 * setter is called. The switches visitor, change, regist, readSN, delayScreenOff, closeMeasureFat,
 * longTimeValid and babyCarryingModel are stored exactly as given. Their effect lies with the code
 * that reads this config.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * How connectUserScaleDevice connects a user-managed scale: the user and slot, the registered
 * users (null skips slot cleanup), the user slots to delete (never null), WiFi and OTA settings,
 * the fat measurement and baby-carrying switches, and the area (a QNAreaType code).
 */
public class QNUserScaleConfig {
    private boolean visitor;
    private boolean change;
    private boolean regist;
    /**
     * Null until set; an OTA config object and the otaUrl string are held side by side, and this
     * class does not relate them.
     */
    private QNBleOTAConfig otaConfig;
    /**
     * Null until set, and not checked against userlist here.
     */
    private QNUser curUser;
    private boolean readSN;
    private boolean delayScreenOff;
    /**
     * Null by default, unlike deleteUsers, so callers must set it to get a list.
     */
    private List<QNUser> userlist;
    private List<Integer> deleteUsers;
    /**
     * Null until set; none of its check methods are called here.
     */
    private QNWiFiConfig wifiConfig;
    private String otaUrl;
    private String encryption;
    private boolean closeMeasureFat;
    private boolean longTimeValid;
    private boolean babyCarryingModel;
    /**
     * 0 until set; the code is stored as given, with no range check.
     */
    private int qnAreaType;

    public QNUserScaleConfig() {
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

    public List<QNUser> getUserlist() {
        return this.userlist;
    }

    public void setUserlist(List<QNUser> userlist) {
        this.userlist = userlist;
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

    public boolean isCloseMeasureFat() {
        return this.closeMeasureFat;
    }

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public boolean isLongTimeValid() {
        return this.longTimeValid;
    }

    public void setLongTimeValid(boolean longTimeValid) {
        this.longTimeValid = longTimeValid;
    }

    public boolean isBabyCarryingModel() {
        return this.babyCarryingModel;
    }

    public void setBabyCarryingModel(boolean babyCarryingModel) {
        this.babyCarryingModel = babyCarryingModel;
    }

    public int getQnAreaType() {
        return this.qnAreaType;
    }

    public void setQnAreaType(int qnAreaType) {
        this.qnAreaType = qnAreaType;
    }
}
