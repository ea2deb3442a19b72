/*
 * Keeps one QNConfig for the whole process: every caller shares the eagerly built INSTANCE, and
 * getConfig returns what setConfig last stored, or null before any call.
 */
package qn.sdk.internal.config;

import com.qn.device.out.QNConfig;

/**
 * Holds the app's QNConfig.
 */
public class QNConfigManager {
    private static final QNConfigManager INSTANCE = new QNConfigManager();
    private QNConfig config;

    public static QNConfigManager getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return this.config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
