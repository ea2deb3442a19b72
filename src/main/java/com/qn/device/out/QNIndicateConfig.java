/*
 * Keeps one per-user switch for the scale's indicators; a new config shows them until
 * setShowIndicator(false) is called.
 */
package com.qn.device.out;

/**
 * How a scale shows its indicators for one user.
 */
public class QNIndicateConfig {
    private boolean showIndicator;

    public QNIndicateConfig() {
        this.showIndicator = true;
    }

    public boolean isShowIndicator() {
        return this.showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }
}
