/*
 * A single process-wide holder for the current kitchen scale config, which readers fetch again
 * each time they need it, so a new config takes effect on the next read.
 */
package com.qn.device.out;

/**
 * Holds the kitchen scale settings. getConfig never returns null.
 */
public class QNKitchenConfigManager {
    private static final QNKitchenConfigManager INSTANCE = new QNKitchenConfigManager();
    private QNBleKitchenConfig config = new QNBleKitchenConfig();

    public static QNKitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public QNBleKitchenConfig getConfig() {
        return this.config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        // A null argument resets to a fresh default config instead of being stored.
        this.config = config == null ? new QNBleKitchenConfig() : config;
    }
}
