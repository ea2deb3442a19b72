/*
 * Collects smaller QNBleApi checks: Wi-Fi registration against a local HTTP licence server,
 * forwarding of log lines, Bluetooth adapter state changes, the protocol handler that writes and
 * reads BLE bytes through a caller's delegate, and the init check on setNotificationInfo. The
 * protocol test follows the handler's call order. prepare writes the user frame through the
 * delegate, then each frame passed to onGetBleData is parsed and reported to the data listener
 * once the main looper idles.
 */
package com.qn.device.out;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNScaleDataListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import qn.sdk.stub.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Test
    public void registerWiFiBleDeviceReportsTheServersRefusal() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        // The HttpServer is stopped in the finally block, so a failing call does not leave it
        // running.
        HttpServer server = LicenceServer.start();
        List<Integer> codes = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        try {
            // Model 1 is refused at once with 1012. Model 3 goes on to the server, and its refusal
            // arrives later as 1023.
            api.registerWiFiBleDevice(TestSupport.device(api, MAC, 100, 1), TestSupport.results(codes));
            api.registerWiFiBleDevice(TestSupport.device(api, MAC, 100, 3), (code, msg) -> {
                codes.add(code);
                done.countDown();
            });
            // Polls up to 100 × 50 ms, about 5 s, idling the main looper each round so that a
            // callback posted there can run.
            for (int i = 0; i < 100 && done.getCount() > 0; i++) {
                Thread.sleep(50);
                TestSupport.idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(List.of(1012, 1023), codes);
    }

    @Test
    public void everyLoggedLineReachesTheLogListener() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        List<String> lines = new ArrayList<>();
        // Every logged line goes to the list. The first one, from stopBleDeviceDiscovery, is
        // checked by its ending, since the line carries other text before the method name.
        api.setLogListener(lines::add);
        api.stopBleDeviceDiscovery(null);
        assertTrue(lines.get(0).endsWith("进入stopBleDeviceDiscovery"));
        // Cleared so the listener does not outlive the test.
        api.setLogListener(null);
    }

    @Test
    public void adapterChangesReachTheStateListener() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<QNBLEState> states = new ArrayList<>();
        api.setBleStateListener(states::add);
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        // Both the shadow adapter and an ACTION_STATE_CHANGED broadcast are switched off. The
        // listener records exactly one PoweredOff, and getCurSystemBleState then returns that
        // state's ordinal.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        TestSupport.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        TestSupport.idle();
        assertEquals(List.of(QNBLEState.PoweredOff), states);
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
    }

    @Test
    public void protocolHandlerWritesTheUserAndReportsTheScalesFrames() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<String> data = TestSupport.calls();
        List<Object> values = new ArrayList<>();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, data, values));
        List<byte[]> written = new ArrayList<>();
        QNBleProtocolDelegate delegate = written::add;
        List<Integer> codes = new ArrayList<>();
        QNBleDevice device = TestSupport.device(api, MAC, 100, 1);
        QNUser user = TestSupport.user(api, "male", 175, 30);
        // A null delegate is refused with 1006; the second build returns the handler used below.
        api.buildProtocolHandler(device, user, null, TestSupport.results(codes));
        QNBleProtocolHandler handler = api.buildProtocolHandler(device, user, delegate, TestSupport.results(codes));
        handler.prepare();
        // The user frame carries the user's height of 175 and age of 30 among its bytes.
        assertArrayEquals(new byte[]{0x10, 1, 3, (byte) 175, 30, 1}, written.get(0));
        // A two-byte 0x01 frame yields no call. The three-byte one carries 0x1B58 = 7000, reported
        // as an unsteady 70.0.
        handler.onGetBleData(new byte[]{0x01, 0x1B});
        handler.onGetBleData(new byte[]{0x01, 0x1B, 0x58});
        // The 0x02 frame repeats 7000 for a final weight of 70.0 and ends with heart rate 72. The
        // 0x03 frame carries battery level 90.
        handler.onGetBleData(new byte[]{0x02, 0x1B, 0x58, 0x01, (byte) 0xF4, 0x01, 0x2C, 72});
        handler.onGetBleData(new byte[]{0x03, 90});
        TestSupport.idle();
        assertEquals(List.of(1006, 0), codes);
        assertEquals("onGetUnsteadyWeight [" + device + ", 70.0]", data.get(0));
        QNScaleData result = (QNScaleData) values.get(1);
        assertEquals(70.0D, result.getWeight(), 0.0D);
        assertEquals(72, result.getHeartRate());
        assertEquals("onGetElectric [" + device + ", 90]", data.get(2));
        // Exactly three calls confirm that the short frame was dropped.
        assertEquals(3, data.size());
    }

    @Test
    public void notificationInfoNeedsInit() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        List<Integer> codes = new ArrayList<>();
        // With lastStatus set to ERROR_NOT_INIT_SDK the first call reports 1001. The second
        // reports 0 once sdkInitialized is true, even though lastStatus is left as set.
        QNBleApi.lastStatus = com.qn.device.constant.CheckStatus.ERROR_NOT_INIT_SDK;
        api.setNotificationInfo("title", "content", TestSupport.results(codes));
        QNBleApi.sdkInitialized = true;
        api.setNotificationInfo("title", "content", TestSupport.results(codes));
        assertEquals(List.of(1001, 0), codes);
    }
}
