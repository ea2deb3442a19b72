/*
 * Robolectric tests of how QNBleApi connects user scales built from TestSupport's MODELS entries:
 * WSP (model 5), VA (model 4) and new WSP (model 6). They check which service session each connect
 * opens, the scale and user it passes on, the result code of each config check, and how broadcasts
 * sent through LocalBroadcastManager reach the data and OTA listeners. Each test starts from
 * TestSupport.initializedApi, which closes every session and clears the singletons left by earlier
 * tests. Result codes are collected in call order into one list and compared at the end, so the
 * order of calls in a test is part of what it asserts.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.QNAreaType;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies the shadowed package manager, Bluetooth adapter and main looper that
 * TestSupport configures.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScaleTest {
    /**
     * One address serves every device and every broadcast, so each intent's extra_mac names the
     * device under test.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:05";

    /**
     * The nine-character password passes, while "short" gives 1022 in
     * setWiFiChecksTheServerOfAUserScale; serveUrl varies per test, and an ftp URL is refused on a
     * VA scale.
     */
    private static QNWiFiConfig wifi(String serveUrl) {
        QNWiFiConfig wifi = new QNWiFiConfig();
        wifi.setSsid("home");
        wifi.setPwd("password1");
        wifi.setServeUrl(serveUrl);
        return wifi;
    }

    /**
     * A WSP config in which every field that connectWspDevice checks is valid; each case in
     * wspSlotWiFiAndLocationRules changes one field. The key has 16 characters, and dropping one
     * gives 1006.
     */
    private static QNWspConfig wspConfig(QNUser user) {
        QNWspConfig config = new QNWspConfig();
        config.setCurUser(user);
        config.setWifiConfig(wifi("http://scale.example"));
        config.setOtaUrl("http://ota.example");
        config.setEncryption("0123456789abcdef");
        return config;
    }

    /**
     * Uses the long buildUser form so the test can choose the slot index and secret; the user is
     * 170 cm, male, aged 30, and the build result is ignored.
     */
    private static QNUser slotUser(QNBleApi api, int index, int secret) {
        return api.buildUser("slot", 170, "male", TestSupport.birthday(30), 0, com.qn.device.constant.UserShape.SHAPE_NONE,
                com.qn.device.constant.UserGoal.GOAL_NONE, 0.0D, index, secret, (code, msg) -> { });
    }

    /**
     * Sets a recording data listener whose calls are discarded; tests that read events install
     * their own.
     */
    private static QNBleApi api() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, TestSupport.calls()));
        return api;
    }

    @Test
    public void wspConnectionStartsTheOldWspServiceWithItsWiFiAndRoutesCommandsThere() throws Exception {
        QNBleApi api = api();
        // Type 140 with model 5 matches the WSP entry, whose scale_category is 131 and whose
        // features include bow and eight_electrodes.
        QNBleDevice device = TestSupport.device(api, MAC, 140, 5);
        QNWspConfig config = wspConfig(slotUser(api, 2, 0));
        config.setLongitude("113.9");
        config.setLatitude("22.5");
        config.setDeleteUsers(List.of(4));
        List<Integer> codes = new ArrayList<>();
        api.connectWspDevice(device, config, TestSupport.results(codes));
        assertEquals(List.of(0), codes);
        // The longitude is rewritten in place with six decimals: "113.9" becomes "113.900000".
        assertEquals("113.900000", config.getLongitude());
        assertEquals(131, ScaleWspBleService.SESSION.getScale().getScaleCategory());
        assertEquals("home", ScaleWspBleService.SESSION.getScale().getWspWiFIInfo().getWifiName());
        BleUser bleUser = ScaleWspBleService.SESSION.getUser();
        // The user passed on carries algorithm 7, not the entry's default_algorithm of 3.
        assertEquals(7, bleUser.getAlgorithm());
        assertEquals(2, bleUser.getUserIndex());
        // The deleteUsers list [4] is queued in WspUserDeleteConfig during the connect.
        assertEquals(4, WspUserDeleteConfig.getInstance().getDeleteUser().get(0).getUserIndex());

        // While the session is open, the weight update, user deletion and factory reset each give
        // 0, but the baby-carrying switch gives 1012 on this scale. The list starts with the
        // connect's 0: 0, 0, 0, 0, 1012.
        api.updateUserScaleIdentifyWeight(60.0D, TestSupport.results(codes));
        api.deleteScaleUsers(List.of(3), TestSupport.results(codes));
        api.restoreFactorySettingsCallback(TestSupport.results(codes));
        api.setBabyCarryingModelSwitch(true, TestSupport.results(codes));
        // Once the session is closed, the same weight update gives 1012.
        ScaleWspBleService.stop(TestSupport.app());
        api.updateUserScaleIdentifyWeight(60.0D, TestSupport.results(codes));
        assertEquals(List.of(0, 0, 0, 0, 1012, 1012), codes);
    }

    @Test
    public void wspSlotWiFiAndLocationRules() throws Exception {
        QNBleApi api = api();
        QNBleDevice device = TestSupport.device(api, MAC, 140, 5);
        List<Integer> codes = new ArrayList<>();
        // A registering user at index 0 with secret 0 gives 1021; setting change on the same
        // config gives 1006.
        QNWspConfig regist = wspConfig(slotUser(api, 0, 0));
        regist.setRegist(true);
        api.connectWspDevice(device, regist, TestSupport.results(codes));
        regist.setChange(true);
        api.connectWspDevice(device, regist, TestSupport.results(codes));
        // Slot 9 gives 1020.
        api.connectWspDevice(device, wspConfig(slotUser(api, 9, 0)), TestSupport.results(codes));
        QNWspConfig shortKey = wspConfig(slotUser(api, 1, 0));
        // A 15-character key gives 1006, as do a null server URL and a longitude that is not a
        // number.
        shortKey.setEncryption("0123456789abcde");
        api.connectWspDevice(device, shortKey, TestSupport.results(codes));
        QNWspConfig dataUrl = wspConfig(slotUser(api, 1, 0));
        dataUrl.getWifiConfig().setServeUrl(null);
        api.connectWspDevice(device, dataUrl, TestSupport.results(codes));
        QNWspConfig badLocation = wspConfig(slotUser(api, 1, 0));
        badLocation.setLongitude("east");
        badLocation.setLatitude("22.5");
        api.connectWspDevice(device, badLocation, TestSupport.results(codes));
        QNWspConfig ota = wspConfig(slotUser(api, 1, 0));
        // Any OTA config, even an empty one, gives 1011 here, yet
        // scaleAndOtaEventsReachTheirListeners connects with one when regist and a secret are set.
        ota.setOtaConfig(new QNBleOTAConfig());
        api.connectWspDevice(device, ota, TestSupport.results(codes));
        // A gender that toBleUser cannot map gives 1014, and a non-user-scale device (the Body
        // entry) gives 1012 before its null user is looked at.
        api.connectWspDevice(device, wspConfig(TestSupport.otherGender()), TestSupport.results(codes));
        api.connectWspDevice(TestSupport.device(api, MAC, 100, 1), wspConfig(null), TestSupport.results(codes));
        assertEquals(List.of(1021, 1006, 1020, 1006, 1006, 1006, 1011, 1014, 1012), codes);
        // None of the nine calls returned 0, so no session was opened.
        assertFalse(ScaleWspBleService.SESSION.isOpen());
    }

    @Test
    public void vaConnectionDeletesFreeSlotsAndSwitchesUsers() throws Exception {
        QNBleApi api = api();
        QNBleDevice device = TestSupport.device(api, MAC, 140, 4);
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(slotUser(api, 2, 0));
        // The user list takes slots 2 and 5.
        config.setUserlist(List.of(slotUser(api, 2, 0), slotUser(api, 5, 0)));
        config.setQnAreaType(QNAreaType.AreaTypeAsia.getCode());
        List<Integer> codes = new ArrayList<>();
        api.connectUserScaleDevice(device, config, TestSupport.results(codes));
        List<Integer> deleted = new ArrayList<>();
        for (VisitUser visitUser : WspUserDeleteConfig.getInstance().getDeleteUser()) {
            deleted.add(visitUser.getUserIndex());
        }
        // Every slot from 1 to 8 that the user list does not hold is queued for deletion: with 2
        // and 5 kept, 1, 3, 4, 6, 7 and 8 go.
        assertEquals(List.of(1, 3, 4, 6, 7, 8), deleted);
        assertTrue(ScaleVAManagerService.SESSION.isOpen());

        QNUser other = slotUser(api, 5, 0);
        // Switching users replaces the session's user without reconnecting, so the session now
        // holds index 5.
        api.switchUserScaleUser(other, TestSupport.results(codes));
        assertEquals(5, ScaleVAManagerService.SESSION.getUser().getUserIndex());
        api.switchUserScaleUser(TestSupport.otherGender(), TestSupport.results(codes));
        // Unlike on the WSP scale, both the baby-carrying switch and the fat measurement switch
        // give 0 on the VA scale.
        api.setBabyCarryingModelSwitch(true, TestSupport.results(codes));
        api.setFatMeasurementSwitch(true, false, TestSupport.results(codes));
        QNUserScaleConfig regist = new QNUserScaleConfig();
        // Registering at slot 0 with secret 10000 gives 1019.
        regist.setCurUser(slotUser(api, 0, 10000));
        regist.setRegist(true);
        api.connectUserScaleDevice(device, regist, TestSupport.results(codes));
        QNUserScaleConfig noSlot = new QNUserScaleConfig();
        // Slot 0 without regist gives 1018, and an unmappable gender gives 1014 at connect as it
        // did at switch.
        noSlot.setCurUser(slotUser(api, 0, 0));
        api.connectUserScaleDevice(device, noSlot, TestSupport.results(codes));
        QNUserScaleConfig otherGender = new QNUserScaleConfig();
        otherGender.setCurUser(TestSupport.otherGender());
        api.connectUserScaleDevice(device, otherGender, TestSupport.results(codes));
        assertEquals(List.of(0, 0, 1014, 0, 0, 1019, 1018, 1014), codes);
    }

    @Test
    public void newWspTakesItsOwnCommandsOnlyAndReadsWithoutAUser() throws Exception {
        QNBleApi api = api();
        List<String> events = TestSupport.calls();
        List<Object> values = new ArrayList<>();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, events, values));
        List<Integer> codes = new ArrayList<>();
        // No current user: the placeholder user has no height, so BMI and body fat stay 0.
        api.connectUserScaleDevice(TestSupport.device(api, MAC, 140, 6), new QNUserScaleConfig(), TestSupport.results(codes));
        BleScaleData reading = new BleScaleData();
        reading.setWeight(66.6D);
        reading.setResistance50(510);
        // The real-time data broadcast reaches the data listener, whose last argument, the
        // QNScaleData, the recorder keeps in values.
        TestSupport.send(TestSupport.intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA", MAC).putExtra("extra_scale_data", reading));
        QNScaleData data = (QNScaleData) values.get(values.size() - 1);
        assertEquals(66.6D, data.getWeight(), 0.0D);
        assertEquals(0.0D, data.getBmi(), 0.0D);
        assertEquals(0.0D, data.getBodyFat(), 0.0D);
        // On the new WSP scale, user deletion gives 0, while the fat switch and the factory reset
        // each give 1012, the reverse of the VA and WSP results for those commands.
        api.deleteScaleUsers(List.of(2), TestSupport.results(codes));
        api.setFatMeasurementSwitch(true, false, TestSupport.results(codes));
        api.restoreFactorySettingsCallback(TestSupport.results(codes));
        assertEquals(List.of(0, 0, 1012, 1012), codes);
        assertTrue(ScaleNewWspService.SESSION.isOpen());
    }

    @Test
    public void setWiFiChecksTheServerOfAUserScale() throws Exception {
        QNBleApi api = api();
        QNBleDevice va = TestSupport.device(api, MAC, 140, 4);
        List<Integer> codes = new ArrayList<>();
        // The server URL is checked before the device type: the VA scale with an ftp URL gives
        // 1022, and the Body model gives 1012 even with an http URL.
        api.connectDeviceSetWiFi(va, TestSupport.user(api, "male", 170, 30), wifi("ftp://scale"), TestSupport.results(codes));
        api.connectDeviceSetWiFi(TestSupport.device(api, MAC, 100, 1), TestSupport.user(api, "male", 170, 30), wifi("http://scale"), TestSupport.results(codes));
        assertEquals(List.of(1022, 1012), codes);
        QNBleDevice wifiScale = TestSupport.device(api, MAC, 100, 3);
        QNWiFiConfig shortPassword = wifi("http://scale");
        shortPassword.setPwd("short");
        // Model 3 is the WiFi entry, so the password check is reached, and "short" gives 1022.
        api.connectDeviceSetWiFi(wifiScale, TestSupport.user(api, "male", 170, 30), shortPassword, TestSupport.results(codes));
        assertEquals(1022, (int) codes.get(2));
    }

    @Test
    public void setWiFiHandsAValidServerToTheUserScaleConnection() throws Exception {
        QNBleApi api = api();
        List<Integer> codes = new ArrayList<>();
        api.connectDeviceSetWiFi(TestSupport.device(api, MAC, 140, 4), TestSupport.user(api, "male", 170, 30), wifi("http://scale"),
                TestSupport.results(codes));
        assertEquals(List.of(0), codes);
        assertEquals("http://scale", ScaleVAManagerService.SESSION.getScale().getWspWiFIInfo().getServerUrl());
        // Setting Wi-Fi on a VA scale opens its session with the server URL and marks the user to
        // be synced.
        assertTrue(ScaleVAManagerService.SESSION.getUser().isNeedSyncUserInfo());
    }

    @Test
    public void scaleAndOtaEventsReachTheirListeners() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<String> events = TestSupport.calls();
        List<Object> values = new ArrayList<>();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, events, values));
        List<String> ota = TestSupport.calls();
        api.setQNBleOTAListener(TestSupport.recorder(QNBleOTAListener.class, ota));
        QNBleDevice device = TestSupport.device(api, MAC, 140, 5);
        QNWspConfig config = wspConfig(slotUser(api, 0, 0));
        config.setOtaConfig(new QNBleOTAConfig());
        config.setRegist(true);
        // The secret is set after buildUser, so the user carries 1234, the same secret the
        // register broadcast returns.
        config.getCurUser().setSecret(1234);
        List<Integer> codes = new ArrayList<>();
        api.connectWspDevice(device, config, TestSupport.results(codes));
        assertEquals(List.of(0), codes);
        TestSupport.idle();
        String prefix = "com.qingniu.scale.constant.";
        // The register broadcast gives slot 3 back, and the listener receives it as the second
        // recorded value, a QNUser with index 3.
        TestSupport.send(TestSupport.intent(prefix + "BROADCAST_VA_USER_REGISTER_DATA", MAC).putExtra("extra_user_index", 3).putExtra("extra_user_secret", 1234));
        TestSupport.send(TestSupport.intent(prefix + "BROADCAST_GET_USER_DEFINED_DELETE_DATA", MAC).putExtra("extra_success", true));
        TestSupport.send(TestSupport.intent(prefix + "BROADCAST_GET_WSP_BOW_LOCATION", MAC).putExtra("extra_longitude", "1").putExtra("extra_latitude", "2"));
        TestSupport.send(TestSupport.intent(prefix + "BROADCAST_GET_DEVICE_SUPPORT_FUNCTION", MAC).putExtra("extra_functions", 5));
        // A connection error is an OTA failure only while an update runs.
        String[] otaActions = {"com.qingniu.ble.BROADCAST_ERROR", "action_ota_start", "action_ota_progress", "action_ota_completed",
                "com.qingniu.ble.BROADCAST_ERROR", "action_ota_start", "com.qingniu.ble.BROADCAST_ERROR", "com.qingniu.ble.BROADCAST_ERROR"};
        for (String action : otaActions) {
            // Every intent carries progress 40 and error code 9, so the recorded arguments show
            // which extra each callback reads. Of the four errors, only the one after the second
            // start becomes onOTAFailed with 9. The error before any start, the error after
            // completion and the error after that failure are dropped.
            TestSupport.send(TestSupport.intent(action, MAC).putExtra("extra_progress", 40).putExtra("extra_error_code", 9));
        }
        assertEquals(3, ((QNUser) values.get(1)).getIndex());
        // The recorder formats arguments with Arrays.toString, so a call with the device and one
        // more value reads "[device, value]".
        String d = "[" + device + ", ";
        // Events 2 to 4 are the delete, bow location and support function results, in the order
        // they were sent.
        assertEquals(List.of("onDeleteUsersResult " + d + "true]", "onGetBowLocation " + d + "1, 2]", "onGetDeviceSupportFunction " + d + "5]"),
                events.subList(2, 5));
        String only = "[" + device + "]";
        assertEquals(List.of("onOTAStart " + only, "onOTAProgress " + d + "40]", "onOTACompleted " + only, "onOTAStart " + only,
                "onOTAFailed " + d + "9]"), ota);
    }
}
