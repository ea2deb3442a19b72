package com.qingniu.qnble.utils;

/**
 * Stand-in for the maker's external log manager: holds the one external log listener.
 */
public class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();
    private volatile QNExternalLogListener qnExternalLogListener;

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public QNExternalLogListener getQnExternalLogListener() {
        return this.qnExternalLogListener;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        this.qnExternalLogListener = listener;
    }
}
