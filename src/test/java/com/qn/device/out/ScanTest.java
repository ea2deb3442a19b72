/*
 * Tests device discovery and the build methods that turn advertising bytes into typed devices.
 * Discovery events arrive as action_device_appear intents carrying an RSSI and a raw scan record.
 * The api sorts each record by its device type and model into scale, kitchen or ruler callbacks,
 * and drops records it cannot match or parse. The build methods parse the same bytes directly,
 * report refusals through the result callback and return null. Enhanced BLE broadcasting, when
 * enabled in the config, runs from the start of a scan to its stop unless ignoreAdvertise was set
 * before the start.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * Builds the intent sent for each advert; extra_rssi -50 reappears as the discovered device's
     * RSSI.
     */
    private static Intent appear(String mac, byte[] advert) {
        return TestSupport.intent("action_device_appear", mac).putExtra("extra_rssi", -50).putExtra("extra_scan_record", advert);
    }

    private static BluetoothDevice remote() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    }

    @Test
    public void scanReportsEachKindOfDeviceAndItsStartAndStop() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<String> calls = TestSupport.calls();
        List<Object> values = new ArrayList<>();
        api.setBleDeviceDiscoveryListener(TestSupport.recorder(QNBleDeviceDiscoveryListener.class, calls, values));
        List<Integer> codes = new ArrayList<>();
        api.startBleDeviceDiscovery(TestSupport.results(codes));
        TestSupport.idle();
        // Type 100 with model 1 is reported through onDeviceDiscover.
        TestSupport.send(appear(MAC, TestSupport.advert("Body", 100, 1)));
        // Type 123 is a kitchen device; bytes 0x09, 0xC4 give 2500 tenths, so the weight is 250.0,
        // and this advert reports as steady.
        TestSupport.send(appear("AA:BB:CC:DD:EE:02", TestSupport.advert("Kitchen", 123, 9, 0x09, 0xC4, 4, 1)));
        // Type 170 with model 9 is reported as a ruler with mode id "0009".
        TestSupport.send(appear("AA:BB:CC:DD:EE:03", TestSupport.advert("Tape", 170, 9)));
        // Model 99 matches no loaded model and is not reported.
        TestSupport.send(appear("AA:BB:CC:DD:EE:04", TestSupport.advert("Unknown model", 100, 99)));
        // {5, 9, 'x'} declares a five-byte local-name structure but holds one name byte, so it is
        // not reported either.
        TestSupport.send(appear("AA:BB:CC:DD:EE:05", new byte[]{5, 9, 'x'}));
        TestSupport.send(TestSupport.intent("action_scan_fail", null).putExtra("extra_error_code", 7));
        api.stopBleDeviceDiscovery(TestSupport.results(codes));
        TestSupport.idle();

        assertEquals(List.of(0, 0), codes);
        // Only method names are compared: the text before the first space of each recorded call.
        assertEquals(List.of("onStartScan", "onDeviceDiscover", "onKitchenDeviceDiscover", "onRulerDeviceDiscover", "onScanFail",
                "onStopScan"), calls.stream().map(call -> call.split(" ")[0]).collect(Collectors.toList()));
        assertEquals("onScanFail [7]", calls.get(4));
        // values gets one entry per call, so index 1 is the scale from onDeviceDiscover.
        QNBleDevice scale = (QNBleDevice) values.get(1);
        assertEquals(MAC, scale.getMac());
        assertEquals("Body", scale.getBluetoothName());
        assertEquals(-50, scale.getRssi());
        QNBleKitchenDevice kitchen = (QNBleKitchenDevice) values.get(2);
        assertEquals(250.0D, kitchen.getWeight(), 0.0D);
        assertTrue(kitchen.isSteady());
        assertEquals("0009", ((QNBleRulerDevice) values.get(3)).getModeId());
    }

    @Test
    public void enhancedBroadcastRunsWhileTheScanDoesUnlessIgnored() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        api.setBleDeviceDiscoveryListener(TestSupport.recorder(QNBleDeviceDiscoveryListener.class, TestSupport.calls()));
        // With enhanceBleBroadcast on, starting a scan also starts advertising, and stopping the
        // scan stops it.
        api.getConfig().setEnhanceBleBroadcast(true);
        api.startBleDeviceDiscovery((code, msg) -> { });
        assertTrue(QNAdvertiseManager.getInstance(null).isAdvertising());
        api.stopBleDeviceDiscovery(null);
        assertFalse(QNAdvertiseManager.getInstance(null).isAdvertising());
        // Set before the start, ignoreAdvertise keeps advertising off. Setting it back to false
        // afterwards does not start advertising for the scan already running.
        api.setIgnoreAdvertise(true);
        api.startBleDeviceDiscovery((code, msg) -> { });
        api.setIgnoreAdvertise(false);
        assertFalse(QNAdvertiseManager.getInstance(null).isAdvertising());
    }

    @Test
    public void scanNeedsInitAndListener() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        List<Integer> codes = new ArrayList<>();
        // A fresh api gives 1001. With sdkInitialized forced but no discovery listener, the result
        // is 1010.
        api.startBleDeviceDiscovery(TestSupport.results(codes));
        QNBleApi.sdkInitialized = true;
        api.startBleDeviceDiscovery(TestSupport.results(codes));
        assertEquals(List.of(1001, 1010), codes);
    }

    @Test
    public void buildDeviceTakesTypeFromTheAdvertAndTheRestFromTheModel() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<Integer> codes = new ArrayList<>();
        QNBleDevice wsp = api.buildDevice(remote(), -40, TestSupport.advert("WSP", 140, 5), TestSupport.results(codes));
        // Type 140 comes from the advert, while category 131, default algorithm 3 and the feature
        // flags come from model 5.
        assertEquals(140, wsp.getDeviceType());
        assertEquals(131, wsp.getScaleCategory());
        assertEquals(3, wsp.getDefaultAlgorithm());
        assertTrue(wsp.isOldWspScale() && wsp.isUserScale() && wsp.isSupportBow() && wsp.isSupportEightElectrodes());
        assertFalse(wsp.isVaScale() || wsp.isSupportWifi());
        // A successful buildDevice reports no code, unlike buildBroadcastDevice below, which
        // reports 0.
        assertTrue(codes.isEmpty());

        byte[] truncated = TestSupport.advert("WSP", 140, 5);
        // The first byte of an advertising record is the length of its first structure; 40 runs
        // past the bytes present, so parsing fails with 1006.
        truncated[0] = 40;
        assertNull(api.buildDevice(remote(), -40, truncated, TestSupport.results(codes)));
        // An advert with model 99 is also refused with 1006.
        assertNull(api.buildDevice(remote(), -40, TestSupport.advert("Other", 140, 99), TestSupport.results(codes)));
        assertEquals(List.of(1006, 1006), codes);
        assertEquals("Broadcast", api.buildFlutterDevice("0002", MAC).getBluetoothName());
    }

    @Test
    public void buildBroadcastDeviceReadsTheWeightOfBroadcastScalesOnly() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<Integer> codes = new ArrayList<>();
        // Type 120 with model 2 is a broadcast scale; bytes 0x02, 0xBC give 700 tenths, so the
        // weight is 70.0 kg and the result code is 0.
        QNBleBroadcastDevice device = api.buildBroadcastDevice(remote(), -45, TestSupport.advert("Bc", 120, 2, 0x02, 0xBC, 0, 1),
                TestSupport.results(codes));
        assertEquals(70.0D, device.getWeight(), 0.0D);
        assertEquals(QNBleApi.WEIGHT_UNIT_KG, device.getUnit());
        assertEquals("0002", device.getModeId());
        // A body-scale advert is refused with 1012, and a broadcast advert without weight bytes
        // with 1006.
        assertNull(api.buildBroadcastDevice(remote(), -45, TestSupport.advert("Body", 100, 1), TestSupport.results(codes)));
        assertNull(api.buildBroadcastDevice(remote(), -45, TestSupport.advert("Bc", 120, 2), TestSupport.results(codes)));
        assertEquals(List.of(0, 1012, 1006), codes);
    }
}
