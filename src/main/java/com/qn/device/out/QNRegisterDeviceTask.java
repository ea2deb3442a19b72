/*
 * Sends one registration request and reports its outcome. doInBackground takes appId, MAC and
 * model ID from params, keeps the MAC, and returns the request result, or false after logging any
 * exception. onPostExecute then adds an accepted MAC to the shared authDeviceMacs list, sets the
 * static lastStatus, and passes that status's code and message to the callback.
 */
package com.qn.device.out;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.List;

import qn.sdk.internal.util.QNHttpUtils;
import qn.sdk.internal.util.QNWeakAsyncTask;

/**
 * Registers a WiFi scale with the server for the app: execute(appId, mac, modelId). An accepted
 * MAC joins authDeviceMacs; the callback gets OK, or ERROR_REGISTER_DEVICE when the server
 * refuses or cannot be reached.
 */
public class QNRegisterDeviceTask extends QNWeakAsyncTask {
    private final QNResultCallback callback;
    private final List<String> authDeviceMacs;
    /**
     * Kept from doInBackground because onPostExecute receives only the result, not the params.
     */
    private String mac;

    public QNRegisterDeviceTask(QNBleApi api, QNResultCallback callback, List<String> authDeviceMacs) {
        super(api);
        this.callback = callback;
        this.authDeviceMacs = authDeviceMacs;
    }

    @Override
    protected void onPreExecute(Object api) {
    }

    @Override
    protected Object doInBackground(Object api, Object[] params) {
        // Index 1 is read before the try, so a short params array or a non-String MAC throws here
        // instead of being logged and reported as a refusal.
        this.mac = (String) params[1];
        try {
            return QNHttpUtils.registerDevice((String) params[0], this.mac, (String) params[2]);
        } catch (Exception e) {
            QNLogUtils.logAndWrite("QNRegisterDeviceTask", "registerDevice--注册请求异常：" + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Object api, Object accepted) {
        // Only a Boolean TRUE counts as accepted; false, null or any other result reports
        // ERROR_REGISTER_DEVICE.
        if (Boolean.TRUE.equals(accepted)) {
            this.authDeviceMacs.add(this.mac);
            QNBleApi.lastStatus = CheckStatus.OK;
        } else {
            QNBleApi.lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
        }
        // The callback reads lastStatus after it is stored, so QNBleApi.lastStatus already holds
        // this outcome when the callback runs.
        this.callback.onResult(QNBleApi.lastStatus.getCode(), QNBleApi.lastStatus.getMsg());
    }
}
