/*
 * Drives the public QNBleApi the way an app would, inside a Robolectric test on a simulated phone,
 * and prints every code and message the SDK reports. It first shapes the phone's Bluetooth state,
 * then registers a state listener and a discovery listener. It then initialises the SDK twice,
 * once from a written file and once from a content string, and finally calls the scan, user,
 * device and unit helpers. The first initSdk reports through a latch and the main looper is
 * drained before the second call; every later result goes through print.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNBleRulerDevice;
import com.qn.device.out.QNUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Uses QNBleApi as an app does, on a phone that Robolectric simulates, and prints what each call
 * reports. It has no valid config file, so the SDK refuses it. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    @Test
    public void run() throws Exception {
        // The shadows below change this application's simulated state before QNBleApi.getInstance
        // receives it, so whatever the SDK checks from that point on sees a phone with Bluetooth
        // LE, the adapter on and both permissions granted.
        Application app = RuntimeEnvironment.getApplication();
        // The simulated phone has Bluetooth LE, switched on, and the app holds its permissions.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // CheckStatus has codes for unsupported Bluetooth LE (1007), Bluetooth off (1008) and a
        // missing location permission (1009); these three shadow calls set up the state in which
        // none of those conditions holds.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);

        QNBleApi api = QNBleApi.getInstance(app);
        api.setBleStateListener(state -> System.out.println("Bluetooth state: " + state));
        // getCurSystemBleState returns an ordinal of QNBLEState, and values()[n] maps it back to
        // the constant, so 4 prints PoweredOn; a value outside 0 to 4 would throw
        // ArrayIndexOutOfBoundsException here.
        System.out.println("getCurSystemBleState: " + QNBLEState.values()[api.getCurSystemBleState()]);
        api.setBleDeviceDiscoveryListener(new QNBleDeviceDiscoveryListener() {
            public void onDeviceDiscover(QNBleDevice device) {
                System.out.println("found scale " + device.getMac());
            }

            public void onKitchenDeviceDiscover(QNBleKitchenDevice device) {
                System.out.println("found kitchen scale " + device.getMac());
            }

            public void onRulerDeviceDiscover(QNBleRulerDevice device) {
                System.out.println("found tape ruler " + device.getMac());
            }

            public void onStartScan() {
                System.out.println("scan started");
            }

            public void onStopScan() {
                System.out.println("scan stopped");
            }

            public void onScanFail(int code) {
                System.out.println("scan failed: " + code);
            }
        });

        // The config file issued to this app would go here; this one is not packed.
        File configFile = new File(app.getFilesDir(), "config.qn");
        // Writes a small JSON text holding only an app id, replacing any earlier file at the same
        // path under the app's files directory.
        Files.writeString(configFile.toPath(), "{\"app_id\":\"example-app\"}");
        // The callback counts the latch down once; await returns as soon as that happens or after
        // 10 seconds, and its boolean result is not checked, so the run continues either way.
        CountDownLatch initDone = new CountDownLatch(1);
        api.initSdk("example-app", configFile.getAbsolutePath(), (code, msg) -> {
            System.out.println("initSdk(path): " + code + " " + msg);
            initDone.countDown();
        });
        initDone.await(10, TimeUnit.SECONDS);
        // Robolectric's main looper does not run posted tasks on its own, so idle() runs
        // everything queued there; results the SDK posts to the main thread are printed only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
        // This overload takes the config content itself instead of a path, plus a boolean flag,
        // and reports through the same print helper.
        api.initSdk("example-app", "bm90IGEgY29uZmln", false, print("initSdk(content)"));

        api.startBleDeviceDiscovery(print("startBleDeviceDiscovery"));
        Calendar birthday = Calendar.getInstance();
        // Moving today back 30 years gives a birthday that makes the user 30 years old now.
        birthday.add(Calendar.YEAR, -30);
        QNUser user = api.buildUser("user-1", 175, "male", birthday.getTime(), print("buildUser"));
        System.out.println("user: " + user);
        // The model id "0001" must appear in the authorised model list for a device to come back;
        // the printed value can therefore be null.
        QNBleDevice device = api.buildFlutterDevice("0001", "AA:BB:CC:DD:EE:01");
        System.out.println("buildFlutterDevice: " + device);
        System.out.println("convertWeight(70 kg, lb): " + api.convertWeight(70.0D, QNBleApi.WEIGHT_UNIT_LB));
    }

    /**
     * Wraps each reported result with the call's name; for CheckStatus.OK a buildUser result would
     * print "buildUser: 0 success".
     */
    private static QNResultCallback print(String call) {
        return (code, msg) -> System.out.println(call + ": " + code + " " + msg);
    }
}
