/*
 * Enumerates every result code together with a fixed message; a caller reports a result by passing
 * getCode and getMsg to QNResultCallback.onResult. OK is 0, and the errors run without gaps from
 * 1001 to 1023, covering setup and config, Bluetooth, listeners, device type, user fields, WiFi
 * and registration.
 */
package com.qn.device.constant;

/**
 * Result codes reported through QNResultCallback.onResult(code, msg).
 */
public enum CheckStatus {
    OK(0, "success"),
    ERROR_NOT_INIT_SDK(1001, "the SDK is not initialized"),
    ERROR_INVALIDATE_APP_ID(1002, "the app id is not valid"),
    ERROR_PACKAGE_NAME(1003, "the package name is not authorised"),
    ERROR_FIRST_DATA_FILE_URI(1004, "the config file path is not valid"),
    ERROR_INIT_FILE(1005, "the config file cannot be read"),
    ERROR_ILLEGAL_ARGUMENT(1006, "illegal argument"),
    ERROR_BLUETOOTH_UNSUPPORTED(1007, "Bluetooth LE is not supported"),
    ERROR_BLUETOOTH_CLOSED(1008, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1009, "no location permission"),
    ERROR_MISS_DISCOVERY_LISTENER(1010, "no discovery listener set"),
    ERROR_MISS_DATA_LISTENER(1011, "no data listener set"),
    ERROR_DEVICE_TYPE(1012, "the device type does not support this call"),
    ERROR_USER_ID_EMPTY(1013, "the user id is empty"),
    ERROR_USER_GENDER(1014, "the gender is not male or female"),
    ERROR_USER_BIRTHDAY(1015, "the birthday is not valid"),
    ERROR_USER_ATHLETE_TYPE(1016, "the athlete type is not valid"),
    ERROR_USER_SHAPE_GOAL_TYPE(1017, "the user shape and goal do not match"),
    ERROR_USER_INDEX(1018, "the user index is not valid"),
    ERROR_USER_SECRET(1019, "the user secret is not valid"),
    ERROR_WSP_USER_INDEX(1020, "the WSP user index is not valid"),
    ERROR_WSP_USER_SECRET(1021, "the WSP user secret is not valid"),
    ERROR_WIFI_PARAMS(1022, "the WiFi settings are not valid"),
    ERROR_REGISTER_DEVICE(1023, "the device could not be registered");

    /**
     * Each code is unique. Callbacks receive only the int, so mapping one back to its constant
     * means scanning values() and comparing getCode.
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
