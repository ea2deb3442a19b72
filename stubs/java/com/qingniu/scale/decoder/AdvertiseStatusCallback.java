package com.qingniu.scale.decoder;

/**
 * Stand-in for the maker's advertising callback.
 */
public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
