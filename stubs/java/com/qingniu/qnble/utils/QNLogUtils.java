package com.qingniu.qnble.utils;

import android.util.Log;

/**
 * Stand-in for the maker's log utility: every line goes to android.util.Log and to the external
 * listener installed in QNExternalLogManager.
 */
public class QNLogUtils {
    private static final String DEFAULT_TAG = "QNSDK";

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logAndWrite(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logAndWrite(String tag, String msg, String detail) {
        write(Log.INFO, tag, msg + detail);
    }

    public static void companyLog(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(tag + ": " + msg);
        }
    }
}
