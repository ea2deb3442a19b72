/*
 * App settings held as plain fields: a GPS-check flag, an enhanced-broadcast flag, a QNUnit weight
 * code, a height unit and a scan duration in ms.
 */
package com.qn.device.out;

/**
 * App settings: the GPS check, the enhanced broadcast, the weight unit (a QNUnit), the height
 * unit (0 cm, 1 inch) and the scan duration in ms (0 scans until stopped).
 */
public class QNConfig {
    /**
     * Unset fields keep Java's zero values: both flags are false, the unit is 0 (kg), the height
     * unit is 0 (cm) and the duration is 0, which scans until stopped.
     */
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;
    private int unit;
    private int heightUnit;
    private int duration;

    public boolean isNotCheckGPS() {
        return this.notCheckGPS;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isEnhanceBleBroadcast() {
        return this.enhanceBleBroadcast;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }

    public int getUnit() {
        return this.unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getHeightUnit() {
        return this.heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
