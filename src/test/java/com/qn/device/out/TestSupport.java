package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.tape.ble.TapeBleService;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import qn.sdk.internal.util.FileDataParser;
import qn.sdk.internal.util.QNDeviceModelData;

/**
 * Shared set-up: a fresh QNBleApi on a phone with Bluetooth LE on and its permissions granted,
 * model data loaded behind the licence check, and recorders for callbacks and listeners.
 */
final class TestSupport {
    static final String MODELS = "{\"app_id\":\"test-app\",\"physique_calculation\":true,\"models\":["
            + "{\"internal_model\":\"0001\",\"model\":\"Body\",\"device_type\":100,\"scale_category\":100,\"default_algorithm\":3},"
            + "{\"internal_model\":\"0002\",\"model\":\"Broadcast\",\"device_type\":120,\"scale_category\":120,\"default_algorithm\":3,\"features\":[\"alt_broadcast\"]},"
            + "{\"internal_model\":\"0003\",\"model\":\"WiFi\",\"device_type\":100,\"scale_category\":100,\"default_algorithm\":1,\"features\":[\"wifi\"]},"
            + "{\"internal_model\":\"0004\",\"model\":\"VA\",\"device_type\":140,\"scale_category\":128,\"default_algorithm\":3,\"features\":[\"wifi\"]},"
            + "{\"internal_model\":\"0005\",\"model\":\"WSP\",\"device_type\":140,\"scale_category\":131,\"default_algorithm\":3,\"features\":[\"bow\",\"eight_electrodes\"]},"
            + "{\"internal_model\":\"0006\",\"model\":\"NewWSP\",\"device_type\":140,\"scale_category\":132,\"default_algorithm\":3},"
            + "{\"internal_model\":\"0007\",\"model\":\"Height\",\"device_type\":160,\"scale_category\":160,\"default_algorithm\":3},"
            + "{\"internal_model\":\"0008\",\"model\":\"Eight\",\"device_type\":100,\"scale_category\":127,\"default_algorithm\":3}]}";

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new QNBleApi, as if the app had just started, with Bluetooth LE on and permitted.
     */
    static QNBleApi freshApi() throws Exception {
        reset(QNBleApi.class.getDeclaredClasses(), "instance");
        // The device stand-ins keep their sessions across tests, like the services they stand for.
        ScaleBleService.stop(app());
        ScaleBroadcastService.stop(app());
        HeightScaleBleService.stop(app());
        ScaleWspBleService.stop(app());
        ScaleNewWspService.stop(app());
        TapeBleService.stop(app());
        ScaleVAManagerService.getInstance(app()).stopConnect();
        ScaleFoodietManager.getInstance(app()).stopConnect();
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        QNBleApi.sdkInitialized = false;
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
        return QNBleApi.getInstance(app());
    }

    private static void reset(Class<?>[] classes, String fieldName) throws Exception {
        for (Class<?> type : classes) {
            if (type.getSimpleName().equals("InstanceHolder")) {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /**
     * Starts behind the licence check: registers the receivers initSdk registers (its refusal for
     * a missing file does that too), waits for that refusal, then loads MODELS as the config file would.
     */
    static QNBleApi initializedApi() throws Exception {
        QNBleApi api = freshApi();
        CountDownLatch refused = new CountDownLatch(1);
        api.initSdk("test-app", "/no/such/file", (code, msg) -> refused.countDown());
        refused.await(10, TimeUnit.SECONDS);
        QNBleApi.sdkInitialized = true;
        QNDeviceModelData.setFileData(FileDataParser.parse(MODELS));
        return api;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void send(Intent intent) {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(intent);
        idle();
    }

    /**
     * An advertisement: the local name, then manufacturer data under 0xFFFF holding the type,
     * the model id and the optional payload.
     */
    static byte[] advert(String name, int type, int model, int... payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.writeBytes(nameBytes);
        out.write(6 + payload.length);
        out.write(0xFF);
        out.write(0xFF);
        out.write(0xFF);
        out.write(type);
        out.write(model >> 8);
        out.write(model);
        for (int b : payload) {
            out.write(b);
        }
        return out.toByteArray();
    }

    /**
     * Results in order, as "code".
     */
    static QNResultCallback results(List<Integer> codes) {
        return (code, msg) -> codes.add(code);
    }

    /**
     * A listener that records each call as "method [args]".
     */
    static <T> T recorder(Class<T> type, List<String> calls) {
        return recorder(type, calls, new ArrayList<>());
    }

    /**
     * Also keeps the last argument of each call in values.
     */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<String> calls, List<Object> values) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
            values.add(args == null ? null : args[args.length - 1]);
            return null;
        });
    }

    static List<String> calls() {
        return new ArrayList<>();
    }

    static Intent intent(String action, String mac) {
        return new Intent(action).putExtra("extra_mac", mac);
    }

    /**
     * A birthday age years (and ten days) ago.
     */
    static Date birthday(int age) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -age);
        calendar.add(Calendar.DAY_OF_YEAR, -10);
        return calendar.getTime();
    }

    static QNUser user(QNBleApi api, String gender, int height, int age) {
        return api.buildUser("user-" + gender, height, gender, birthday(age), (code, msg) -> { });
    }

    /**
     * A user whose gender toBleUser cannot map, which buildUser would refuse.
     */
    static QNUser otherGender() {
        return new QNUser().init("u", 170, "other", birthday(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
    }

    /**
     * A device of a MODELS entry, as a scan would build it.
     */
    static QNBleDevice device(QNBleApi api, String mac, int type, int model) {
        return api.buildDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), -60, advert("Scale", type, model),
                (code, msg) -> { });
    }
}
