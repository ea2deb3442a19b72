package com.qingniu.scale.measure.ble.va;

import android.content.Context;

import com.qingniu.qnble.utils.DeviceSession;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

/**
 * Stand-in for the maker's VA user-managed scale service; the scale is not rebuilt. It keeps the
 * session startConnect opened, sends the connection state (DeviceSession), and accepts each
 * command only while that session is open. The scale's answers are sent as ScaleWspBleService's
 * header lists.
 */
public class ScaleVAManagerService {
    public static final DeviceSession SESSION = new DeviceSession();
    private static ScaleVAManagerService instance;
    private final Context context;

    private ScaleVAManagerService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService(context);
        }
        return instance;
    }

    public void startConnect(Context context, BleScale scale, BleUser user) {
        QNLogUtils.log("ScaleVAManagerService", "slots to delete: " + WspUserDeleteConfig.getInstance().getDeleteUser().size());
        SESSION.open(context, scale.getMac(), scale, user);
    }

    public void stopConnect() {
        SESSION.close(this.context);
    }

    /**
     * The session measures the new user from now on.
     */
    public boolean switchUser(BleUser user) {
        if (!SESSION.isOpen()) {
            return false;
        }
        SESSION.setUser(user);
        return true;
    }

    public boolean deleteUser(List<Integer> indexes) {
        return SESSION.isOpen();
    }

    public boolean identifyWeight(double weight) {
        return SESSION.isOpen();
    }

    public boolean setFatMeasurementSwitch(boolean closeMeasureFat, boolean longTimeValid) {
        return SESSION.isOpen();
    }

    public boolean setBabyCarryingModelSwitch(boolean enable) {
        return SESSION.isOpen();
    }
}
