package com.qingniu.tape.model;

/**
 * Stand-in for the maker's tape ruler session user.
 */
public class TapeUser {
    private String userId;
    private String mac;
    private String internalModel;
    private String bluetoothName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }
}
