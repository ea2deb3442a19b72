/*
 * Covers kitchen scales and measuring tapes through QNBleApi. Devices are built from advertising
 * bytes made by TestSupport.advert, connected once their listener is set, fed intents carrying
 * readings, and then disconnected. Each listener is a recorder that turns its calls into strings,
 * so the order of state changes, readings and errors is asserted as one list. Disconnects finish
 * on the main looper, so idleDisconnect advances it before the closed session or the final state
 * change is checked. The last test checks that a scale still disconnects when a ruler listener is
 * also set.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.tape.ble.TapeBleService;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KitchenRulerTest {
    private static final String KITCHEN = "AA:BB:CC:DD:EE:0A";
    private static final String RULER = "AA:BB:CC:DD:EE:0B";

    /**
     * Wraps the MAC in a BluetoothDevice from the default adapter, because the build methods take
     * a device rather than an address.
     */
    private static BluetoothDevice remote(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /**
     * Runs main-looper tasks due within the next 200 ms of fake time, so that work scheduled by a
     * disconnect has finished.
     */
    private static void idleDisconnect() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void buildKitchenDeviceTakesKitchenTypesOnly() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<Integer> codes = new ArrayList<>();
        // Type 101 with model 9 builds a connectable Bluetooth kitchen device.
        assertTrue(api.buildKitchenDevice(remote(KITCHEN), -50, TestSupport.advert("K", 101, 9), TestSupport.results(codes)).isBluetooth());
        // Type 123 builds a broadcast kitchen device whose weight comes from the advert: bytes 0
        // and 100 read as 100 tenths, giving 10.0.
        QNBleKitchenDevice broadcast = api.buildKitchenDevice(remote(KITCHEN), -50, TestSupport.advert("K", 123, 9, 0, 100, 4, 0),
                TestSupport.results(codes));
        assertFalse(broadcast.isBluetooth());
        assertEquals(10.0D, broadcast.getWeight(), 0.0D);
        // Type 100, the body-scale type, is refused with 1012. {2, 1} declares a two-byte flags
        // structure but holds only its type byte, so it is refused with 1006.
        api.buildKitchenDevice(remote(KITCHEN), -50, TestSupport.advert("K", 100, 1), TestSupport.results(codes));
        api.buildKitchenDevice(remote(KITCHEN), -50, new byte[]{2, 1}, TestSupport.results(codes));
        assertEquals(List.of(0, 0, 1012, 1006), codes);
    }

    @Test
    public void kitchenReadingsReachTheListenerInTheConfiguredUnit() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<String> calls = TestSupport.calls();
        List<Integer> codes = new ArrayList<>();
        QNBleKitchenDevice device = api.buildKitchenDevice(remote(KITCHEN), -50, TestSupport.advert("K", 101, 9), TestSupport.results(codes));
        // Before a kitchen listener exists this connect is refused with 1011; the same call
        // afterwards succeeds and opens the ScaleFoodietManager session.
        api.connectBleKitchenDevice(device, TestSupport.results(codes));
        api.setKitchenDataListener(TestSupport.recorder(QNBleKitchenDataListener.class, calls));
        api.connectBleKitchenDevice(device, TestSupport.results(codes));
        assertTrue(ScaleFoodietManager.SESSION.isOpen());
        TestSupport.idle();
        TestSupport.send(TestSupport.intent("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", KITCHEN).putExtra("extra_weight", 250.0D));
        QNBleKitchenConfig config = new QNBleKitchenConfig();
        // After the switch to WEIGHT_UNIT_LB, the same 250 g reading arrives as 0.6 with unit 1:
        // 250 / 453.592 = 0.551, rounded to one decimal.
        config.setUnit(QNBleApi.WEIGHT_UNIT_LB);
        api.setBleKitchenDeviceConfig(config);
        TestSupport.send(TestSupport.intent("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", KITCHEN).putExtra("extra_weight", 250.0D));
        // Error code 4 passes through unchanged as onKitchenError.
        TestSupport.send(TestSupport.intent("com.qingniu.ble.BROADCAST_ERROR", KITCHEN).putExtra("extra_error_code", 4));
        // Disconnects by MAC string rather than by the device object.
        api.disconnectDevice(KITCHEN, TestSupport.results(codes));
        idleDisconnect();
        // Clearing the config after the disconnect adds nothing to the calls or the codes.
        api.setBleKitchenDeviceConfig(null);
        String d = "[" + device + ", ";
        assertEquals(List.of("onKitchenStateChange " + d + "1]", "onGetKitchenWeight " + d + "250.0, 4]", "onGetKitchenWeight " + d + "0.6, 1]",
                "onKitchenError " + d + "4]", "onKitchenStateChange " + d + "0]"), calls);
        // Codes in order: build 0, first connect 1011, second connect 0, disconnect 0.
        assertEquals(List.of(0, 1011, 0, 0), codes);
    }

    @Test
    public void rulerReadingsReachTheListenerUntilItDisconnects() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<String> calls = TestSupport.calls();
        QNBleRulerDevice ruler = new QNBleRulerDevice();
        // The ruler is built from a ScanResult parsed from a type 170 advert, not through a build
        // method of the api.
        ruler.buildData(new ScanResult(remote(RULER), ScanRecord.parseFromBytes(TestSupport.advert("Tape", 170, 12)), -55));
        List<Integer> codes = new ArrayList<>();
        // Refused with 1011 because no ruler listener is set yet; the repeat after
        // setBleRulerListener succeeds.
        api.connectRulerDevice(ruler, TestSupport.results(codes));
        api.setBleRulerListener(TestSupport.recorder(QNBleRulerListener.class, calls));
        api.connectRulerDevice(ruler, TestSupport.results(codes));
        TestSupport.idle();
        TestSupport.send(TestSupport.intent("com.qingniu.tape.ACTION_TAPE_DATA", RULER).putExtra("extra_length", 82.5D));
        // A tape reading from another MAC is dropped, so only 82.5 is reported.
        TestSupport.send(TestSupport.intent("com.qingniu.tape.ACTION_TAPE_DATA", KITCHEN).putExtra("extra_length", 10.0D));
        api.disconnectRulerDevice(ruler, TestSupport.results(codes));
        idleDisconnect();
        assertFalse(TapeBleService.SESSION.isOpen());
        assertEquals(List.of(1011, 0, 0), codes);
        String d = "[" + ruler + ", ";
        assertEquals(List.of("onRulerStateChange " + d + "1]", "onGetRulerLength " + d + "82.5]", "onRulerStateChange " + d + "0]"), calls);
    }

    @Test
    public void disconnectingAScaleStopsItAfterARulerListenerIsSet() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        // Both listeners are set; disconnectDevice must still close ScaleBleService.
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, TestSupport.calls()));
        api.setBleRulerListener(TestSupport.recorder(QNBleRulerListener.class, TestSupport.calls()));
        QNBleDevice scale = TestSupport.device(api, "AA:BB:CC:DD:EE:01", 100, 1);
        List<Integer> codes = new ArrayList<>();
        api.connectDevice(scale, null, TestSupport.results(codes));
        assertTrue(ScaleBleService.SESSION.isOpen());
        api.disconnectDevice(scale, TestSupport.results(codes));
        idleDisconnect();
        assertFalse(ScaleBleService.SESSION.isOpen());
        assertEquals(List.of(0, 0), codes);
    }
}
