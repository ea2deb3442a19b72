/*
 * A single callback that receives each logged line as text.
 */
package com.qn.device.listener;

/**
 * Receives every line the SDK logs.
 */
public interface QNLogListener {
    void onLog(String log);
}
