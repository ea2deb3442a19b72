/*
 * Drives a scale session through QNBleApi under Robolectric. TestSupport supplies the api, the
 * device and the user, and each test connects them. Intents sent with TestSupport.send carry the
 * scale's events, and recorder listeners turn each callback into a string, with one argument value
 * per call kept in a parallel list. Result codes collect through a callback. The session state is
 * read back from the static SESSION of whichever service the connect opened. After connecting,
 * each test idles the main looper so that queued callbacks such as onConnected have run before
 * events are sent or asserts are made.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScaleData;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * Builds one measurement with the given weight, resistance50 and algorithm, stamped with the
     * current time. The body-fat check below relies on the resistance, while the stored reading
     * uses 0 because only its BMI is read.
     */
    private static BleScaleData reading(double weight, int resistance50, int algorithm) {
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setResistance50(resistance50);
        data.setMeasureTime(new Date());
        data.setAlgorithm(algorithm);
        return data;
    }

    @Test
    public void connectMeasureAndDisconnectABodyScale() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<String> data = TestSupport.calls();
        List<String> connection = TestSupport.calls();
        List<Object> values = new ArrayList<>();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, data, values));
        api.setBleConnectionChangeListener(TestSupport.recorder(QNBleConnectionChangeListener.class, connection));
        // Type 100 with model 1 opens ScaleBleService, and without a selfhood on the user the
        // scale gets category 100 and algorithm 3.
        QNBleDevice device = TestSupport.device(api, MAC, 100, 1);
        QNUser user = TestSupport.user(api, "male", 175, 30);
        List<Integer> codes = new ArrayList<>();
        api.connectDevice(device, user, TestSupport.results(codes));
        TestSupport.idle();
        // A single 0 shows that connectDevice reported success exactly once.
        assertEquals(List.of(0), codes);
        assertEquals(100, ScaleBleService.SESSION.getScale().getScaleCategory());
        assertEquals(3, ScaleBleService.SESSION.getScale().getAlgorithm());
        assertEquals(List.of("onConnected [" + device + "]"), connection);

        TestSupport.send(TestSupport.intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA", MAC)
                .putExtra("extra_scale_data", reading(70.0D, 500, 3)));
        // The same event from a different MAC is dropped: the final data list holds only one
        // onGetScaleData.
        TestSupport.send(TestSupport.intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA", "AA:BB:CC:DD:EE:09")
                .putExtra("extra_scale_data", reading(80.0D, 500, 3)));
        // values gets one entry per recorded call, so index 1 is the QNScaleData passed with
        // onGetScaleData, after the state change at index 0.
        QNScaleData result = (QNScaleData) values.get(1);
        assertEquals(user, result.getUser());
        // BMI is weight over height squared at one decimal: 70 / (1.75 × 1.75) = 22.857, reported
        // as 22.9.
        assertEquals(22.9D, result.getBmi(), 0.0D);
        // Fat-free mass from height squared over resistance, weight and resistance: -10.68 +
        // 39.8125 + 18.2 + 10 = 57.3325 kg. Body fat is then (70 − 57.3325) / 70 × 100 ≈ 18.1 %,
        // checked to within 0.05.
        double fatFree = -10.68D + 0.65D * 175 * 175 / 500.0D + 0.26D * 70.0D + 0.02D * 500;
        assertEquals((70.0D - fatFree) / 70.0D * 100.0D, result.getBodyFat(), 0.05D);

        api.disconnectDevice(device, TestSupport.results(codes));
        // Advances the main looper by 200 ms of fake time, so tasks the disconnect schedules that
        // far ahead also run before the closed session is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(0, 0), codes);
        assertFalse(ScaleBleService.SESSION.isOpen());
        assertEquals("onDisconnected [" + device + "]", connection.get(1));
        // State 1 at connect and state 0 at disconnect bracket the single reading, and nothing
        // else reaches the data listener.
        assertEquals(List.of("onScaleStateChange [" + device + ", 1]", "onGetScaleData [" + device + ", " + result + "]",
                "onScaleStateChange [" + device + ", 0]"), data);
    }

    @Test
    public void everyDataActionReachesTheListener() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<String> data = TestSupport.calls();
        List<Object> values = new ArrayList<>();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, data, values));
        // Type 160 with model 7 routes the connect to HeightScaleBleService, whose session is
        // already set before the looper idles.
        QNBleDevice device = TestSupport.device(api, MAC, 160, 7);
        api.connectDevice(device, TestSupport.user(api, "female", 160, 40), (code, msg) -> { });
        assertEquals(160, HeightScaleBleService.SESSION.getScale().getScaleCategory());
        TestSupport.idle();
        // A listener set again replaces the one before, so each event arrives once.
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, data, values));
        TestSupport.send(TestSupport.intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", MAC).putExtra("extra_weight", 55.5D));
        TestSupport.send(TestSupport.intent("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA", MAC).putExtra("extra_battery", 80));
        TestSupport.send(TestSupport.intent("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL", MAC));
        // Copied into an ArrayList because the intent extra needs a Serializable type, which List
        // does not declare.
        ArrayList<BleScaleData> stored = new ArrayList<>(List.of(reading(60.0D, 0, 3)));
        TestSupport.send(TestSupport.intent("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA", MAC).putExtra("extra_scale_data_list", stored));
        // Only the first four calls are compared; the stored-data call comes fifth, and its list
        // is values index 4.
        assertEquals(List.of("onScaleStateChange [" + device + ", 1]", "onGetUnsteadyWeight [" + device + ", 55.5]",
                "onGetElectric [" + device + ", 80]", "onMeasureHeightFail [" + device + "]"), data.subList(0, 4));
        List<QNScaleStoreData> storedList = (List<QNScaleStoreData>) values.get(4);
        assertEquals(1, storedList.size());
        // One stored 60 kg reading for a 160 cm user gives 60 / 2.56 = 23.44, rounded to 23.4.
        assertEquals(23.4D, storedList.get(0).generateScaleData().getBmi(), 0.0D);
    }

    @Test
    public void connectionEventsReachTheConnectionListener() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<String> connection = TestSupport.calls();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, TestSupport.calls()));
        api.setBleConnectionChangeListener(TestSupport.recorder(QNBleConnectionChangeListener.class, connection));
        QNBleDevice device = TestSupport.device(api, MAC, 100, 1);
        // A null user does not refuse the connect; a default user is put on the session instead.
        api.connectDevice(device, null, (code, msg) -> { });
        TestSupport.idle();
        // Every action carries error code 3, but only BROADCAST_ERROR passes it on, as
        // onConnectError.
        String[] actions = {"BROADCAST_SERVICES_DISCOVERED", "BROADCAST_ON_START_INTERACTING", "DEVICE_READY", "BROADCAST_ERROR"};
        for (String action : actions) {
            TestSupport.send(TestSupport.intent("com.qingniu.ble." + action, MAC).putExtra("extra_error_code", 3));
        }
        // Connection state 2 reaches the listener as onConnecting and state 3 as onDisconnecting.
        TestSupport.send(TestSupport.intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE", MAC).putExtra("extra_connection_state", 2));
        TestSupport.send(TestSupport.intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE", MAC).putExtra("extra_connection_state", 3));
        String d = "[" + device;
        assertEquals(List.of("onConnected " + d + "]", "onServiceSearchComplete " + d + "]", "onStartInteracting " + d + "]",
                "onDeviceReady " + d + "]", "onConnectError " + d + ", 3]", "onConnecting " + d + "]",
                "onDisconnecting " + d + "]"), connection);
        // The default user is a 170 cm man of 30.
        assertEquals(170, ScaleBleService.SESSION.getUser().getHeight());
        assertEquals(1, ScaleBleService.SESSION.getUser().getGender());
    }

    @Test
    public void algorithmAndCategoryFollowTheResolutionOrder() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, TestSupport.calls()));
        QNUser user = TestSupport.user(api, "male", 180, 25);
        // Selfhood 5 on the user replaces model 1's default algorithm 3.
        user.setSelfhood(5);
        api.connectDevice(TestSupport.device(api, MAC, 100, 1), user, (code, msg) -> { });
        assertEquals(5, ScaleBleService.SESSION.getScale().getAlgorithm());
        // Model 3 gives algorithm 1 and category 130 even though the user still carries selfhood
        // 5.
        api.connectDevice(TestSupport.device(api, MAC, 100, 3), user, (code, msg) -> { });
        assertEquals(1, ScaleBleService.SESSION.getScale().getAlgorithm());
        assertEquals(130, ScaleBleService.SESSION.getScale().getScaleCategory());
        // Model 8 puts algorithm 7 on both the scale and the session user.
        api.connectDevice(TestSupport.device(api, MAC, 100, 8), user, (code, msg) -> { });
        assertEquals(7, ScaleBleService.SESSION.getScale().getAlgorithm());
        assertEquals(7, ScaleBleService.SESSION.getUser().getAlgorithm());
        assertEquals(127, ScaleBleService.SESSION.getScale().getScaleCategory());
        // A device from buildFlutterDevice with model id "0002" goes to ScaleBroadcastService with
        // category 121, not to a BLE session.
        api.connectDevice(api.buildFlutterDevice("0002", MAC), user, (code, msg) -> { });
        assertEquals(121, ScaleBroadcastService.SESSION.getScale().getScaleCategory());
        assertTrue(ScaleBroadcastService.SESSION.isOpen());
    }

    @Test
    public void connectRefusesAMissingListenerAGenderAndAnUnmatchedShape() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<Integer> codes = new ArrayList<>();
        QNBleDevice device = TestSupport.device(api, MAC, 100, 1);
        // No data listener is set yet, so this connect is refused with 1011. The listener is set
        // next so that the following calls get as far as checking the user.
        api.connectDevice(device, null, TestSupport.results(codes));
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, TestSupport.calls()));
        // A user from otherGender is refused with 1014, and a user given SHAPE_SLIM with GOAL_NONE
        // is refused with 1017.
        api.connectDevice(device, TestSupport.otherGender(), TestSupport.results(codes));
        QNUser shapeOnly = new QNUser().init("u", 170, "male", TestSupport.birthday(30), 0, UserShape.SHAPE_SLIM, UserGoal.GOAL_NONE, 0, 0, 0, null);
        api.connectDevice(device, shapeOnly, TestSupport.results(codes));
        assertEquals(List.of(1011, 1014, 1017), codes);
        // None of the refused connects opens the scale session.
        assertFalse(ScaleBleService.SESSION.isOpen());
    }
}
