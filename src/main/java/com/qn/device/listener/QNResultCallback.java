/*
 * A single callback per call: an int code and its message.
 */
package com.qn.device.listener;

/**
 * Receives the result of a call: a CheckStatus code and its message.
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}
