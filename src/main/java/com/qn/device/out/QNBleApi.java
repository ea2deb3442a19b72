/*
 * Fronts the SDK for an Android app: initialising it, scanning, connecting and disconnecting
 * scales, kitchen scales and measuring tapes, and turning measurements into QNScaleData. Init
 * decodes packed configuration text, may refresh it from the server, and sets the static
 * sdkInitialized and lastStatus that most public methods check first. Most listener setters
 * register broadcast receivers. Connect methods hand the chosen device and user to those
 * receivers, build a BleScale and BleUser, and start the service that matches the device. Order
 * matters: initSdk must succeed and setDataListener must run before a scale connect, or the
 * callback reports ERROR_NOT_INIT_SDK or ERROR_MISS_DATA_LISTENER.
 */
package com.qn.device.out;

import qn.sdk.internal.config.QNConfigManager;
import qn.sdk.internal.config.UnitConverter;
import qn.sdk.internal.receiver.BleConnectionReceiver;
import qn.sdk.internal.receiver.BleStateReceiver;
import qn.sdk.internal.receiver.DeviceDiscoveryReceiver;
import qn.sdk.internal.receiver.RulerEventReceiver;
import qn.sdk.internal.util.AlgorithmUtils;
import qn.sdk.internal.util.FileDataParser;
import qn.sdk.internal.util.LocationUtils;
import qn.sdk.internal.util.QNDateUtils;
import qn.sdk.internal.util.QNDeviceModelData;
import qn.sdk.internal.util.QNFileUtils;
import qn.sdk.internal.util.QNHttpUtils;
import qn.sdk.internal.util.QNSpStore;
import qn.sdk.internal.util.QNWeakAsyncTask;
import qn.sdk.internal.util.ScanUtils;
import qn.sdk.internal.util.WeightUtils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspCustomConfig;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, created lazily by InstanceHolder; callers reach it through getInstance
 * because the constructor is private. Outcomes reach callers as QNResultCallback codes taken from
 * CheckStatus, and the latest one is also kept in the static lastStatus.
 */
public class QNBleApi implements QNUnit {
    /**
     * Tag passed to BleScanService.startScan when startBleDeviceDiscovery starts a scan. It is
     * public, so code outside this class can name the same scan.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    /**
     * Rebuilt by connectWspDevice and connectUserScaleDevice whenever their WiFi settings pass
     * validation, then handed to the BleScale. It holds the network password and the encryption
     * key, which the log lines leave out.
     */
    private WSPWiFIInfo wifiInfo;
    /**
     * Stored by each initSdk overload before the init data is read. decodeFileData and the content
     * overload of initSdk compare it case-insensitively with the app id in the data, checkAppId
     * compares it exactly, and fetchServerFile and registerWiFiBleDevice send it to the server.
     */
    private String appId;
    private Context context;
    /**
     * Persists, keyed by app id, the time in milliseconds of the last server fetch;
     * fetchServerFile reads it to decide between a new request and the cached copy.
     */
    private QNSpStore cacheStore;
    /**
     * Runs the delayed completion of disconnectByMac and is lent to each DeviceDiscoveryReceiver
     * that setBleDeviceDiscoveryListener creates.
     */
    private ContextHandler contextHandler;
    /**
     * Scale most recently handed to a connect method or to buildProtocolHandler. Listener setters,
     * the disconnect path and the user-scale commands read it. disconnectByMac sets it back to
     * null 200 ms after stopping a service. Kitchen scales and tapes are tracked apart, in
     * kitchenDevice and in rulerReceiver.
     */
    private QNBleDevice currentDevice;
    /**
     * User paired with currentDevice by the same calls. updateUserScaleIdentifyWeight,
     * setFatMeasurementSwitch and setBabyCarryingModelSwitch need both this and currentDevice to
     * be non-null.
     */
    private QNUser currentUser;
    /**
     * Allowed package names from the last parsed init data, split on commas in decodeFileData.
     * checkAppId accepts any package while this list is empty; otherwise it needs an entry exactly
     * equal to the app's package name.
     */
    private List<String> packageNames = new ArrayList<>();
    /**
     * Set by setBleDeviceDiscoveryListener and kept even when null is passed later.
     * startBleDeviceDiscovery needs both this and discoveryReceiver, and stopBleDeviceDiscovery
     * uses it to report a stop.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * Receiver for scan events. A non-null listener replaces it and null unregisters and drops it;
     * its stopScan is the way this class stops scanning.
     */
    private DeviceDiscoveryReceiver discoveryReceiver;
    /**
     * Set only through setBleRulerListener. connectRulerDevice refuses to run while it is null,
     * and disconnectByMac compares the MAC of the device it holds.
     */
    private RulerEventReceiver rulerReceiver;
    /**
     * Created once by registerBleReceivers during initSdk and not replaced afterwards. It also
     * holds the WiFi settings that connectDeviceSetWiFi stores and connectDevice reads back for
     * type 140 devices.
     */
    private BleConnectionReceiver connectionReceiver;
    /**
     * Created together with scaleReceiver by setDataListener. Both must exist before
     * connectDevice, connectWspDevice, connectUserScaleDevice or buildProtocolHandler will run;
     * each of those reports ERROR_MISS_DATA_LISTENER otherwise.
     */
    private QNDataEventReceiver dataReceiver;
    /**
     * Registered on the Context for the system adapter-state broadcast. setBleStateListener(null)
     * unregisters it, and only a later registerBleReceivers call, through initSdk, creates it
     * again.
     */
    private BleStateReceiver bluetoothStateReceiver;
    private QNScaleEventReceiver scaleReceiver;
    /**
     * Exists only after setQNBleOTAListener; connectWspDevice and connectUserScaleDevice refuse a
     * config that carries OTA data while it is null.
     */
    private QNOTAEventReceiver otaReceiver;
    /**
     * Built by setKitchenDataListener; connectBleKitchenDevice refuses to run while it is null.
     */
    private QNKitchenEventReceiver kitchenReceiver;
    /**
     * Kitchen scale stored by connectBleKitchenDevice. disconnectByMac compares its MAC before any
     * other device, and a new kitchen receiver starts with it.
     */
    private QNBleKitchenDevice kitchenDevice;
    /**
     * Callback of the pending initSdk call. InitTask reads it when doing its work and clears it in
     * onPostExecute.
     */
    private QNResultCallback initCallback;
    /**
     * Shared by all calls and overwritten by most of them, so it holds the latest outcome, not a
     * lasting SDK state. It starts as ERROR_NOT_INIT_SDK, and setNotificationInfo relays its
     * current value when the SDK is not initialised.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Gate for most public methods. checkAppId clears it at the start of each check, and
     * checkPackageName sets it true only when that check ends in OK.
     */
    static boolean sdkInitialized;
    private String notificationTitle = "";
    private String notificationContent = "";
    /**
     * MACs that registerWiFiBleDevice answers with OK without a server request. The list object
     * itself is handed to each QNRegisterDeviceTask.
     */
    private List<String> authDeviceMacs = new ArrayList<>();

    /**
     * Keeps only the application context, so the single instance holds no Activity. It also
     * installs a fresh default QNConfig, replacing whatever QNConfigManager held; since
     * InstanceHolder builds one instance, this runs once per process.
     */
    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();
        this.contextHandler = new ContextHandler(context.getApplicationContext());
        this.cacheStore = QNSpStore.getInstance(context.getApplicationContext());
        QNConfigManager.getInstance().setConfig(new QNConfig());
    }


    /**
     * The context matters only on the first call, when the instance is created; later calls ignore
     * it and return the same object.
     */
    public static QNBleApi getInstance(Context context) {
        InstanceHolder.createInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * Connection events come through LocalBroadcastManager, which only carries in-process intents.
     * STATE_CHANGED is a system broadcast, so its receiver must be registered on the Context
     * instead. A receiver that an earlier call registered is kept, with its listener.
     */
    private void registerBleReceivers() {
        if (this.connectionReceiver == null) {
            this.connectionReceiver = new BleConnectionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            filter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            filter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            filter.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
            filter.addAction("com.qingniu.ble.DEVICE_READY");
            filter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            // This is the only place connectionReceiver is registered;
            // setBleConnectionChangeListener only changes its listener and device, and
            // connectDeviceSetWiFi only stores WiFi settings on it.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.connectionReceiver, filter);
        }

        if (this.bluetoothStateReceiver == null) {
            this.bluetoothStateReceiver = new BleStateReceiver();
            IntentFilter stateFilter = new IntentFilter();
            stateFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            this.context.registerReceiver(this.bluetoothStateReceiver, stateFilter);
        }
    }

    /**
     * Relies on dataReceiver already being built, which setDataListener does just before calling
     * this. BROADCAST_CONNECTION_STATE is also in the scale and connection filters, so one state
     * change reaches all three receivers.
     */
    private void registerDataReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        filter.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.dataReceiver, filter);
    }

    /**
     * Relies on scaleReceiver already being built, as setDataListener does right before calling
     * this. A scale action missing from this filter never reaches the scale listener.
     */
    private void registerScaleReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_SN");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.scaleReceiver, filter);
    }

    /**
     * Reads the init data at a path and hands its text to decodeFileData. isLocal true marks the
     * path as the SDK's cached server copy, as fetchServerFile passes it, and keeps decodeFileData
     * off the online branch. A bad path, unreadable content or empty content ends with
     * ERROR_FIRST_DATA_FILE_URI.
     */
    private void initFromFileContent(@NonNull String firstDataFilePath, boolean isLocal, QNResultCallback callback) {
        if (!QNFileUtils.isValidFilePath(this.context, firstDataFilePath)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFilePath);
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else {
            String content = QNFileUtils.readFile(this.context, firstDataFilePath);
            // Line breaks are stripped and the ends trimmed so the packed text is handled as one
            // line; the content overload of initSdk does the same before unpacking.
            content = content.replaceAll("\\n", "").trim();
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "initSdk--初始化文件读取数据:" + content + "；isLocal：" + isLocal);
            if (content == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "initSdk--初始化文件地址错误");
                lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (content.isEmpty()) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "initSdk--初始化文件读取数据异常,数据为空");
                lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else {
                this.decodeFileData(content, isLocal, callback);
            }

        }
    }

    /**
     * Unpacks and parses init data, checks it against appId and the app's package, stores it in
     * QNDeviceModelData, then runs the package check, with a server refresh when the data asks for
     * one. Data that does not parse ends with ERROR_INIT_FILE.
     */
    private void decodeFileData(String data, boolean useLocalFile, QNResultCallback callback) {
        String unpacked = YLPacker.unpack(data);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.20", "decodeFileData：" + unpacked);
        FileData fileData;
        if ((fileData = FileDataParser.parse(unpacked)) == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "decodeFileData--解析出来的数据异常：" + unpacked);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else {
            QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.20", "decodeFileData--fileData：" + fileData);
            // A cached copy (useLocalFile) is not applied when it is older than the data already
            // loaded or belongs to another app id; the check then runs on what QNDeviceModelData
            // already holds. Example: a loaded stamp of 200 and a cached stamp of 150 give 200 >
            // 150, so the cached data is left unused.
            if (useLocalFile && (QNDeviceModelData.updateTimeStamp > fileData.getUpdateTimeStamp() || !QNDeviceModelData.appId.equals(fileData.getAppId()))) {
                this.checkPackageName(callback);
            } else {
                // Case-insensitive here, while checkAppId later compares appId with
                // QNDeviceModelData.appId using exact equals.
                if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
                    lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }

                // contains on the raw comma-joined string is a substring test, so it only screens;
                // checkAppId later matches whole entries of the split list. An empty array skips
                // this test.
                if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(this.context.getPackageName())) {
                    lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }

                // Stored before the online decision, so the package check below runs against this
                // data.
                QNDeviceModelData.setFileData(fileData);
                boolean checkOnline;
                // Only server type 0 read from the caller's own data goes online; a cached copy
                // (useLocalFile) or any other server type stays offline.
                if (fileData.getServerType() == 0 && !useLocalFile) {
                    checkOnline = true;
                } else {
                    checkOnline = false;
                }

                // Refilled on each successful parse so checkAppId sees only this data's names. An
                // empty array leaves the list empty, which checkAppId treats as any package
                // allowed.
                this.packageNames.clear();
                if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
                    this.packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
                }

                // Online mode checks the local data first; fetchServerFile then refreshes it from
                // the server or its cache and reparses it with isLocal true, so this branch is not
                // entered again.
                if (checkOnline) {
                    QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
                    this.checkPackageName(callback);
                    this.fetchServerFile(this.appId, callback);
                } else {
                    this.checkPackageName(callback);
                    QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
                }
            }

        }
    }

    /**
     * Despite the name, runs the whole checkAppId test, then records the result in sdkInitialized
     * and reports lastStatus. A null callback is allowed here, unlike in most public methods.
     */
    private void checkPackageName(QNResultCallback callback) {
        this.checkAppId(this.appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            // The default ScanConfig is installed before sdkInitialized turns true, so a discovery
            // call that passes the init gate finds a scan config in place.
            ScanConfig config = ScanConfig.builder().build();
            ScanConfigManager.getInstance().setConfig(config);
            sdkInitialized = true;
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }

            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "包名校验成功");
        } else {
            sdkInitialized = false;
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }

            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "包名校验失败：" + lastStatus.getMsg());
        }

    }

    /**
     * Refreshes the init data for appId from the server, then loads it through initFromFileContent
     * with isLocal true. A recent fetch, a failed request, a 20001 reply or a failed write falls
     * back to the cached copy when one exists. A 50000 reply ends with ERROR_INVALIDATE_APP_ID.
     */
    private void fetchServerFile(String appId, QNResultCallback callback) {
        // the server file is fetched at most once every 30 minutes per app id
        if (System.currentTimeMillis() - cacheStore.getLong(appId, 0L) < 30L * 60L * 1000L) {
            this.initFromFileContent(QNFileUtils.getLocalFilePath(this.context), true, callback);
        } else {
            try {
                String rawResponse = QNHttpUtils.requestFileData(appId);
                // The reply is packed like the init data, so it is unpacked before being read as
                // JSON. A reply without a code key makes getString throw JSONException, which
                // lands in the fallback below.
                String response = YLPacker.unpack(rawResponse);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "请求结果:", response);
                JSONObject data = new JSONObject(response);
                String code;
                if ((code = data.getString("code")).equalsIgnoreCase("50000")) {
                    lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }

                // Throwing sends this reply into the catch block, which loads the cached copy when
                // there is one.
                if (code.equalsIgnoreCase("20001")) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "请求服务器数据时，服务器提示频繁");
                    throw new Exception("请求服务器数据时，服务器提示频繁");
                }

                // The time is stored before the write, so if the write then fails, the next call
                // within 30 minutes still reads the cache instead of sending a request.
                cacheStore.putLong(appId, System.currentTimeMillis());
                // The raw reply, still packed, is written, because initFromFileContent unpacks
                // whatever it reads back.
                if (!QNFileUtils.writeLocalFile(this.context, rawResponse)) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "写文件到本地时出错");
                    throw new Exception("写文件到本地时出错");
                }

                this.initFromFileContent(QNFileUtils.getLocalFilePath(this.context), true, callback);
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "请求异常" + e.getLocalizedMessage());
                // With no cached copy, the check runs on whatever QNDeviceModelData already holds
                // from the parse that led here.
                if (!QNFileUtils.hasLocalFile(this.context)) {
                    QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                    this.checkPackageName(callback);
                } else {
                    this.initFromFileContent(QNFileUtils.getLocalFilePath(this.context), true, callback);
                }
            }

        }
    }

    /**
     * Sets lastStatus and clears sdkInitialized; checkPackageName turns the flag back on for OK. A
     * null app id or one not equal to QNDeviceModelData.appId gives ERROR_INVALIDATE_APP_ID. An
     * empty packageNames, or an entry equal to the app's package, gives OK; anything else gives
     * ERROR_PACKAGE_NAME. Example: names [a.b, c.d] with package c.d give OK; with package c.e
     * they give ERROR_PACKAGE_NAME.
     */
    private void checkAppId(String appId) {
        sdkInitialized = false;
        String libAppId = QNDeviceModelData.appId;
        if (appId != null && appId.equals(libAppId)) {
            if (this.packageNames.isEmpty()) {
                lastStatus = CheckStatus.OK;
                return;
            }

            String packageName = this.context.getPackageName();
            Iterator<String> iterator = this.packageNames.iterator();

            while (iterator.hasNext()) {
                String name = iterator.next();
                if (name.equals(packageName)) {
                    lastStatus = CheckStatus.OK;
                    return;
                }
            }

            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
        } else {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
        }

    }

    /**
     * Starts a BLE advertisement carrying the configured unit, mapped through
     * UnitTransform.bleToBroadcast. It runs only on API 21 (LOLLIPOP) and later, where the
     * platform offers BLE advertising; start success and failure are both ignored.
     */
    private void startEnhancedBroadcast(QNConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "发送增强广播");
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                public void onStartSuccess() {
                }

                public void onStartFailure() {
                }
            }).advertise(this.context, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }

    }

    /**
     * Ends the advertisement from startEnhancedBroadcast, again only from API 21 on;
     * stopBleDeviceDiscovery calls it when the config still asks for enhanced broadcast.
     */
    private void stopEnhancedBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                public void onStartSuccess() {
                }

                public void onStartFailure() {
                }
            }).stop(this.context);
        }

    }

    /**
     * Returns true when scanning may go ahead and reports each failure through callback itself, so
     * callers report only success. Checks run in order: BLE support, adapter on, then location
     * permission unless the GPS check is switched off. Location services being off only logs a
     * warning and still returns true.
     */
    private boolean checkBleEnvironment(@NonNull QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(this.context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "checkBle--不支持蓝牙BLE");
            return false;
        } else if (!BleUtils.isEnable(this.context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "checkBle--没有开启蓝牙");
            return false;
        } else {
            boolean notCheckGps = false;
            QNConfig config = QNConfigManager.getInstance().getConfig();
            if (config != null) {
                notCheckGps = config.isNotCheckGPS();
            }

            // In Android 12 mode the location checks are skipped whatever the config says, the
            // same rule the scan and broadcast paths use for their own GPS flag.
            if (BleUtils.isRunOnAndroid12Mode(this.context)) {
                notCheckGps = true;
            }

            if (!notCheckGps) {
                if (!BleUtils.hasLocationPermission(this.context)) {
                    lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "checkBle--没有定位权限");
                    return false;
                }

                if (!BleUtils.isLocationOpen(this.context)) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "checkBle--没有开启定位功能，可能导致扫描不到设备");
                }
            }

            return true;
        }
    }

    /**
     * Validates arguments, stores appId, then reads and checks the init data on InitTask; the
     * outcome arrives later through callback, not through sdkInitialized on return. Only this
     * overload also copies appId to BleScaleData.NOW_APP_ID. registerBleReceivers runs whether or
     * not the task could start.
     */
    public void initSdk(@NonNull String appId, @NonNull String firstDataFile, @NonNull QNResultCallback callback) {
        // A null callback only logs, since there is nothing to report to, and nothing else runs.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--callback为null");
        } else if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (!BleUtils.isSupportBLE(this.context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--手机设备不支持蓝牙BLE");
        } else {
            this.appId = appId;
            BleScaleData.NOW_APP_ID = appId;

            try {
                // initCallback must be set before the task starts, because the task reads it and
                // does nothing while it is null.
                this.initCallback = callback;
                (new QNBleApi.InitTask(this)).execute(new String[]{firstDataFile});
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "读取文件数据异常：" + e.toString());
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }

            this.registerBleReceivers();
        }
    }

    /**
     * Same flow as the String overload, with the path taken from a URI. new File(URI) throws for a
     * URI that is not an absolute file: URI, which ends in ERROR_ILLEGAL_ARGUMENT.
     */
    public void initSdk(@NonNull String appId, @NonNull URI firstDataFile, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--callback为null");
        } else if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (!BleUtils.isSupportBLE(this.context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "initSdk--手机设备不支持蓝牙BLE");
        } else {
            this.appId = appId;

            try {
                String pathStr = (new File(firstDataFile)).getAbsolutePath();
                this.initCallback = callback;
                (new QNBleApi.InitTask(this)).execute(new String[]{pathStr});
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "uri异常：" + e.toString());
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }

            this.registerBleReceivers();
        }
    }

    /**
     * Checks init content passed directly, on the calling thread, with no InitTask and no server
     * refresh; the data is stored and the package check reports the result. Unlike the other two
     * overloads, receivers are registered only when the content passes.
     */
    public void initSdk(String appId, String fileContent, boolean useLocal, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--callback为null");
        } else if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (TextUtils.isEmpty(fileContent)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (!BleUtils.isSupportBLE(this.context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "initSdk--手机设备不支持蓝牙BLE");
        } else {
            this.appId = appId;
            this.initCallback = callback;
            fileContent = fileContent.replaceAll("\\n", "").trim();
            // Same unpack-and-parse steps as decodeFileData, without its cached-copy and online
            // branches.
            String unpacked = YLPacker.unpack(fileContent);
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "decodeFileData：" + unpacked);
            FileData fileData;
            if ((fileData = FileDataParser.parse(unpacked)) == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "decodeFileData--解析出来的数据异常：" + unpacked);
                lastStatus = CheckStatus.ERROR_INIT_FILE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "decodeFileData--APPID异常：" + fileData.getAppId());
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(this.context.getPackageName())) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "decodeFileData--包名异常：");
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else {
                QNDeviceModelData.setFileData(fileData);
                this.checkPackageName(callback);
                this.registerBleReceivers();
            }
        }
    }

    /**
     * OK here means the scan was requested, not that it started; start, stop, failure and found
     * devices reach the listener through the intents discoveryReceiver listens for. Needs init and
     * a discovery listener first, or reports ERROR_NOT_INIT_SDK or ERROR_MISS_DISCOVERY_LISTENER.
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "startBleDeviceDiscovery--callback为null");
        } else if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "startBleDeviceDiscovery还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (this.discoveryListener != null && this.discoveryReceiver != null) {
            // A failed environment check has already reported through callback, so only a log
            // follows.
            if (!this.checkBleEnvironment(callback)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            } else {
                boolean notCheckGps = false;
                QNConfig config = QNConfigManager.getInstance().getConfig();
                if (config != null) {
                    notCheckGps = config.isNotCheckGPS();
                    // The enhanced advertisement, when the config asks for it, starts before the
                    // scan; stopBleDeviceDiscovery ends it.
                    if (config.isEnhanceBleBroadcast()) {
                        this.startEnhancedBroadcast(config);
                    }
                }

                if (BleUtils.isRunOnAndroid12Mode(this.context)) {
                    notCheckGps = true;
                }

                // The third argument tells the scan service whether to skip the GPS check, worked
                // out as in checkBleEnvironment.
                BleScanService.startScan(this.context, SCAN_ID, notCheckGps);
                QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "startBleDeviceDiscovery--开始蓝牙扫描");
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        } else {
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "startBleDeviceDiscovery--但是没有设置扫描监听");
        }
    }

    /**
     * Null stops any scan and detaches the receiver but keeps discoveryListener. A listener
     * replaces the receiver with a new one bound to it. Failures while unregistering are caught
     * and logged, so the swap still goes on.
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        if (listener == null) {
            if (this.discoveryReceiver != null) {
                this.discoveryReceiver.stopScan();

                try {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.discoveryReceiver = null;
            }

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
        } else {
            if (this.discoveryReceiver != null) {
                try {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.discoveryListener = listener;

            // A fresh receiver each time means a replaced listener no longer hears scan events.
            this.discoveryReceiver = new DeviceDiscoveryReceiver(listener, this.contextHandler, this.context);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_device_appear");
            filter.addAction("action_start_scan");
            filter.addAction("action_stop_scan");
            filter.addAction("action_scan_fail");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.discoveryReceiver, filter);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
        }
    }

    /**
     * Each call creates and registers a new RulerEventReceiver, which takes the device of the one
     * before and replaces it. connectRulerDevice and disconnectByMac use the latest one.
     */
    public void setBleRulerListener(QNBleRulerListener listener) {
        RulerEventReceiver receiver = new RulerEventReceiver();
        if (this.rulerReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.rulerReceiver);
            // Carrying the device over keeps a connected tape recognisable to disconnectByMac
            // after the listener changes.
            receiver.setDevice(this.rulerReceiver.getDevice());
        }

        this.rulerReceiver = receiver;
        receiver.setListener(listener);
        this.rulerReceiver.register(this.context);
    }

    /**
     * Stops the enhanced advertisement when enabled, then either stops the scan or only tells the
     * listener. The callback relays lastStatus as it stands, not a fresh OK, so it can repeat an
     * earlier error.
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "进入stopBleDeviceDiscovery");
        QNConfig config = QNConfigManager.getInstance().getConfig();
        if (config != null && config.isEnhanceBleBroadcast()) {
            this.stopEnhancedBroadcast();
        }

        // The scan is stopped unless a discovery listener is set and the current device has type
        // 120, 121, 123 or 124. For those four, the listener gets onStopScan and
        // discoveryReceiver.stopScan is not called. Example: a current type 100 stops the scan;
        // type 120 only notifies.
        if (this.currentDevice == null || this.discoveryListener == null || this.currentDevice.getDeviceType() != 124 && this.currentDevice.getDeviceType() != 121 && this.currentDevice.getDeviceType() != 120 && this.currentDevice.getDeviceType() != 123) {
            if (this.discoveryReceiver != null) {
                this.discoveryReceiver.stopScan();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "stopBleDeviceDiscovery--停止蓝牙扫描");
            }

            if (callback == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "stopBleDeviceDiscovery--callback==null");
            } else {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }

        } else {
            this.discoveryListener.onStopScan();
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "是广播秤 return");
        }
    }

    /**
     * Stops whichever service owns mac and reports OK 200 ms later. Kitchen and tape matches are
     * tried before currentDevice. A mac that matches none of them and differs from currentDevice's
     * gives ERROR_ILLEGAL_ARGUMENT, and no current device at all gives OK at once.
     */
    private void disconnectByMac(String mac, QNResultCallback callback) {
        if (this.kitchenDevice != null && mac.equals(this.kitchenDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(this.context).stopConnect();
        } else if (this.rulerReceiver != null && this.rulerReceiver.getDevice() != null && mac.equals(this.rulerReceiver.getDevice().getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--断开围度尺的连接");
            TapeBleService.stop(this.context);
        } else if (this.currentDevice == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--还没有设置连接设备就调用断开连接");
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        } else if (!mac.equals(this.currentDevice.getMac())) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        } else if (this.currentDevice.getDeviceType() == 120 && !this.currentDevice.getOneToOne()) {
            ScaleBroadcastService.stop(this.context);
        } else if (this.currentDevice.getDeviceType() == 140) {
            if (this.currentDevice.isVaScale()) {
                ScaleVAManagerService.getInstance(this.context).stopConnect();
            } else if (this.currentDevice.isOldWspScale()) {
                ScaleWspBleService.stop(this.context);
            } else if (this.currentDevice.isNewWspScale()) {
                ScaleNewWspService.stop(this.context);
            }
        } else if (this.currentDevice.getDeviceType() == 160) {
            HeightScaleBleService.stop(this.context);
        } else {
            // Any other type stops the plain BLE service and also the broadcast service and
            // kitchen connection, which covers one-to-one devices that connectDevice started
            // through the broadcast service.
            ScaleBleService.stop(this.context);
            ScaleBroadcastService.stop(this.context);
            ScaleFoodietManager.getInstance(this.context).stopConnect();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice方法调用");
        // currentDevice is cleared only after the delay, on every path that reaches here, the
        // kitchen and tape ones included. The runnable runs on contextHandler's looper.
        this.contextHandler.postDelayed(new Runnable() {
            public void run() {
                QNBleApi.this.currentDevice = null;
                QNBleApi.lastStatus = CheckStatus.OK;
                callback.onResult(QNBleApi.lastStatus.getCode(), QNBleApi.lastStatus.getMsg());
            }
        }, 200L);
    }

    /**
     * Validates state and arguments, fills in a default user when none is given, hands device and
     * user to the receivers, sets the scale unit, picks an algorithm and a scale category, then
     * starts the service that matches the device. OK means the service was started; connection
     * progress comes later through connectionReceiver.
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser qnUser, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--callback==null");
        } else if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--" + lastStatus.getMsg());
        } else if (device != null && !TextUtils.isEmpty(device.getMac())) {
            if (qnUser == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--qnUser==null,构建默认user");
                // The default user is male, height 170, born 30 years before today, with user id
                // 123456789, athlete type 0 and no shape or goal.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -30);
                qnUser = new QNUser().init("123456789", 170, "male", calendar.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, null);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "构建用户:" + qnUser);
            }

            // Both receivers are required; setDataListener creates them, and without it
            // measurements and scale events have no listener.
            if (this.dataReceiver == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--mDataEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (this.scaleReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "connectDevice--mScaleEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (this.checkBleEnvironment(callback)) {
                // A null result from toBleUser is read as a bad gender. The device's user-scale
                // flag is passed so the conversion can differ for user-managed scales.
                BleUser bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
                if (bleUser == null) {
                    QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
                    lastStatus = CheckStatus.ERROR_USER_GENDER;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                } else {
                    // Receivers are updated before any service starts. The currentDevice set here
                    // is what disconnectByMac later compares against.
                    this.currentDevice = device;
                    this.currentUser = qnUser;
                    if (this.connectionReceiver != null) {
                        this.connectionReceiver.setDevice(device);
                    }

                    if (this.dataReceiver != null) {
                        this.dataReceiver.setDevice(device);
                        this.dataReceiver.setUser(qnUser);
                    }

                    if (this.scaleReceiver != null) {
                        this.scaleReceiver.setDevice(device);
                        this.scaleReceiver.setUser(qnUser);
                    }

                    QNConfig config = QNConfigManager.getInstance().getConfig();
                    // A missing config maps as unit 0. The scale config is a shared singleton, so
                    // the unit set here stays for later connects until one changes it.
                    int scaleUnit = UnitConverter.toScaleUnit(config == null ? 0 : config.getUnit());
                    BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
                    scaleConfig.setScaleUnit(scaleUnit);
                    if (config != null) {
                        // Height unit 0 becomes 1 and 1 becomes 2 on the scale side; any other
                        // value keeps whatever height unit the shared scale config already had.
                        if (config.getHeightUnit() == 0) {
                            scaleConfig.setHeightUnit(1);
                        } else if (config.getHeightUnit() == 1) {
                            scaleConfig.setHeightUnit(2);
                        }
                    }

                    ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
                    BleScale scale = new BleScale();
                    // Algorithm choice, in order: -1 rejects the user; 0 is read as 10 and 10
                    // becomes the device default; a valid selfhood then replaces it; a device
                    // default of 1 forces 1 last. Example: match 0, device default 3, no selfhood
                    // gives 3; with device default 1 the result is 1 even when a selfhood is set.
                    int algorithm = AlgorithmUtils.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
                    if (algorithm == -1) {
                        lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--匹配算法失败:" + lastStatus.getMsg());
                    } else {
                        if (algorithm == 0) {
                            algorithm = 10;
                        }

                        if (algorithm == 10) {
                            algorithm = device.getDefaultAlgorithm();
                        }

                        if (qnUser.isSelfhoodValid()) {
                            algorithm = qnUser.getSelfhood();
                        }

                        if (device.getDefaultAlgorithm() == 1) {
                            algorithm = 1;
                        }

                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "传入的用户信息 " + qnUser);
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "fmf: " + QNDeviceModelData.fmf);
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--使用算法:" + algorithm);
                        scale.setAlgorithm(algorithm);
                        scale.setMac(device.getMac());
                        scale.setModelId(device.getModeId());
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--秤类型:" + device.getDeviceType());
                        // Type 120 that is not one-to-one gets 121 or 120 by the
                        // alternate-broadcast flag; otherwise one-to-one gets 124, WiFi support
                        // 130 and any other device 100. Types 140 and 160, and category 127, later
                        // overwrite this with the device's own category.
                        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
                            if (device.isAltBroadcastScale()) {
                                scale.setScaleCategory(121);
                            } else {
                                scale.setScaleCategory(120);
                            }
                        } else if (device.getOneToOne()) {
                            scale.setScaleCategory(124);
                        } else if (device.isSupportWifi()) {
                            scale.setScaleCategory(130);
                        } else {
                            scale.setScaleCategory(100);
                        }

                        // Type 120 and one-to-one devices go to the broadcast service. The
                        // duration is set to 0 on the shared config object, so it stays 0 for
                        // later calls too.
                        if (device.getDeviceType() == 120 || device.getOneToOne()) {
                            boolean notCheckGps = false;
                            QNConfig broadcastConfig = QNConfigManager.getInstance().getConfig();
                            if (broadcastConfig != null) {
                                notCheckGps = broadcastConfig.isNotCheckGPS();
                                if (broadcastConfig.isEnhanceBleBroadcast()) {
                                    this.startEnhancedBroadcast(broadcastConfig);
                                }

                                broadcastConfig.setDuration(0);
                            }

                            if (BleUtils.isRunOnAndroid12Mode(this.context)) {
                                notCheckGps = true;
                            }

                            ScaleBroadcastService.start(this.context, scale, bleUser, notCheckGps);
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--开启蓝牙广播秤连接服务");
                        } else if (device.getDeviceType() == 140) {
                            // WiFi settings come from connectDeviceSetWiFi through
                            // connectionReceiver. The OTA URL and key come from a newly built
                            // QNUserScaleConfig, so they are that class's default values.
                            QNWiFiConfig wiFiConfig = this.connectionReceiver == null ? null : this.connectionReceiver.getWiFiConfig();
                            if (wiFiConfig != null) {
                                QNUserScaleConfig userScaleConfig = new QNUserScaleConfig();
                                WSPWiFIInfo info = new WSPWiFIInfo();
                                info.setWifiName(wiFiConfig.getSsid());
                                info.setWifiPassword(wiFiConfig.getPwd());
                                info.setServerUrl(wiFiConfig.getServeUrl());
                                info.setFotaUrl(userScaleConfig.getOtaUrl());
                                info.setEncryptionKey(userScaleConfig.getEncryption());
                                scale.setWspWiFIInfo(info);
                            }

                            scale.setScaleCategory(device.getScaleCategory());
                            scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
                            // The algorithm is converted for the WSP side using the user's athlete
                            // type; eight-electrode devices then override it with 7.
                            bleUser.setAlgorithm(AlgorithmUtils.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
                            bleUser.setNeedSyncUserInfo(true);
                            // Devices connected through this method always run in visitor mode
                            // with a user sync.
                            bleUser.setVisitorMode(true);
                            if (device.isSupportEightElectrodes()) {
                                scale.setSupportWSPEight(true);
                                bleUser.setAlgorithm(7);
                            }

                            // Flags are tested in the order VA, old WSP, new WSP; a type 140
                            // device with none of them starts no service.
                            if (device.isVaScale()) {
                                scale.setSupportVisitorResistanceAdjust(true);
                                bleUser.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
                                scale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
                                scale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
                                ScaleVAManagerService.getInstance(this.context).startConnect(this.context, scale, bleUser);
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--开启va蓝牙体脂秤连接服务");
                            } else if (device.isOldWspScale()) {
                                scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                                scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                                ScaleWspBleService.start(this.context, scale, bleUser);
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--开启wsp蓝牙体脂秤连接服务");
                            } else if (device.isNewWspScale()) {
                                scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                                scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                                ScaleNewWspService.start(this.context, scale, bleUser);
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--开启新版wsp蓝牙体脂秤连接服务");
                            } else {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--连接不支持的设备!");
                                return;
                            }
                        } else if (device.isUnsupportedLegacyScale()) {
                            try {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
                            } catch (Exception e) {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--乐福秤连接服务不存在");
                            }
                        } else if (device.getDeviceType() == 160) {
                            scale.setScaleCategory(device.getScaleCategory());
                            HeightScaleBleService.start(this.context, scale, bleUser);
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--开启身高一体机连接服务");
                        } else {
                            // Category 127 forces algorithm 7 on both scale and user and keeps the
                            // device's own category.
                            if (device.getScaleCategory() == 127) {
                                scale.setAlgorithm(7);
                                bleUser.setAlgorithm(7);
                                scale.setScaleCategory(device.getScaleCategory());
                            }

                            ScaleBleService.start(this.context, scale, bleUser);
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--开启蓝牙体脂秤连接服务");
                        }

                        lastStatus = CheckStatus.OK;
                        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--蓝牙连接服务开启成功,开始连接");
                    }
                }
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Connects a type 140 scale with a WSP config: user slot mode, slots to delete, optional OTA
     * data, coordinates and WiFi provisioning. Most checks run before any state changes, but
     * currentDevice, currentUser and the receivers are set before the slot and WiFi checks, which
     * can still reject the call.
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--callback==null");
        } else if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--还未初始化就调用了此方法");
        } else if (device != null && !TextUtils.isEmpty(device.getMac())) {
            if (config == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "QNWspConfig--config==null");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (device.getDeviceType() != 140) {
                CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(status.getCode(), status.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg());
            } else if (!config.isVisitor() && config.isChange() && config.isRegist()) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
            } else if (this.dataReceiver == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--mDataEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (this.scaleReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--mScaleEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else {
                QNBleOTAConfig otaConfig = config.getOtaConfig();
                // Config carrying OTA data needs the receiver set by setQNBleOTAListener; without
                // OTA data that receiver is optional.
                if (otaConfig == null || this.otaReceiver != null) {
                    if (this.checkBleEnvironment(callback)) {
                        QNUser qnUser = config.getCurUser();
                        BleUser bleUser;
                        // With no user, a default is built with index and key -1, no visitor mode,
                        // no sync and today as birthday, and the QNUser is derived from it, so
                        // WiFi setup can run without a registered user.
                        if (qnUser == null) {
                            BleUser defaultBleUser = new BleUser();
                            defaultBleUser.setVisitorMode(false);
                            defaultBleUser.setNeedSyncUserInfo(false);
                            defaultBleUser.setUserIndex(-1);
                            defaultBleUser.setUserKey(-1);
                            defaultBleUser.setBirthday(new Date());
                            QNUser defaultUser = new QNUser();
                            defaultUser.fromBleUser(defaultBleUser);
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--未设置用户信息直接进行配网");
                            qnUser = defaultUser;
                            bleUser = defaultBleUser;
                        } else {
                            bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
                            if (bleUser == null) {
                                QNLogUtils.logAndWrite("QNUser", "connectWspDevice--qnUser中的性别设置异常");
                                lastStatus = CheckStatus.ERROR_USER_GENDER;
                                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                                return;
                            }
                        }

                        // These user flags are applied on every path, the default user included.
                        bleUser.setCloseMeasureBodyFat(!qnUser.isMeasureFat());
                        bleUser.setHideIndicator(!qnUser.isIndicateDis());
                        bleUser.setHideWeight(config.isHideWeight());
                        bleUser.setCloseHeartRate(config.isCloseHeartRate());
                        bleUser.setBleTransfer(config.isBleTransfer());
                        // Coordinates are used only when the device supports bow and both are
                        // given; each must pass LocationUtils.isValidCoordinate and is then
                        // reformatted inside the config itself. If one or both are missing, only a
                        // log follows and the scale gets whatever the config holds.
                        if (device.isSupportBow()) {
                            String longitude = config.getLongitude();
                            String latitude = config.getLatitude();
                            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                                if (!LocationUtils.isValidCoordinate(longitude) || !LocationUtils.isValidCoordinate(latitude)) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                                    return;
                                } else {
                                    config.setLongitude(LocationUtils.formatCoordinate(longitude));
                                    config.setLatitude(LocationUtils.formatCoordinate(latitude));
                                }
                            } else {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
                            }
                        }

                        // From here on, currentDevice and the receivers point at this device, even
                        // if a later slot or WiFi check rejects the call.
                        this.currentDevice = device;
                        this.currentUser = qnUser;
                        if (this.connectionReceiver != null) {
                            this.connectionReceiver.setDevice(device);
                        }

                        if (this.dataReceiver != null) {
                            this.dataReceiver.setDevice(device);
                            this.dataReceiver.setUser(qnUser);
                        }

                        if (this.scaleReceiver != null) {
                            this.scaleReceiver.setDevice(device);
                            this.scaleReceiver.setUser(qnUser);
                        }

                        // The OTA receiver, when present, also gets this device, since this
                        // connect can carry OTA data.
                        if (this.otaReceiver != null) {
                            this.otaReceiver.setDevice(device);
                        }

                        QNConfig qnConfig = QNConfigManager.getInstance().getConfig();
                        int scaleUnit = UnitConverter.toScaleUnit(qnConfig == null ? 0 : qnConfig.getUnit());
                        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
                        scaleConfig.setScaleUnit(scaleUnit);
                        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
                        BleScale scale = new BleScale();
                        int algorithm = AlgorithmUtils.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
                        if (algorithm == -1) {
                            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--匹配算法失败:" + lastStatus.getMsg());
                        } else {
                            if (algorithm == 0) {
                                algorithm = 10;
                            }

                            if (algorithm == 10) {
                                algorithm = device.getDefaultAlgorithm();
                            }

                            if (qnUser.isSelfhoodValid()) {
                                algorithm = qnUser.getSelfhood();
                            }

                            if (device.getDefaultAlgorithm() == 1) {
                                algorithm = 1;
                            }

                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "selfhood:" + qnUser.getSelfhood() + " fmf: " + QNDeviceModelData.fmf);
                            scale.setAlgorithm(algorithm);
                            scale.setMac(device.getMac());
                            scale.setModelId(device.getModeId());
                            scale.setSupportBow(device.isSupportBow());
                            // A device whose Bluetooth name equals this fixed string gets the
                            // scale's matching flag set.
                            if ("QardioBase X".equals(device.getBluetoothName())) {
                                scale.setQardioScale(true);
                            }

                            scale.setLongitude(config.getLongitude());
                            scale.setLatitude(config.getLatitude());
                            scale.setReadSN(config.isReadSN());
                            scale.setDelayScreenOff(config.isDelayScreenOff());
                            scale.setSupportWSPReadSN(device.isSupportReadSN());
                            // The OTA data and version ride on the BleScale, so the connection
                            // service receives them with the rest of the scale settings.
                            if (otaConfig != null) {
                                WspOTAInfo otaInfo = new WspOTAInfo();
                                otaInfo.setOTAData(otaConfig.getOTAData());
                                otaInfo.setOTAVer(otaConfig.getOTAVer());
                                scale.setWspOTAInfo(otaInfo);
                            }

                            scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--秤类型:" + device.getDeviceType());
                            scale.setScaleCategory(device.getScaleCategory());
                            // The conversion uses the athlete type already on bleUser; with eight
                            // electrodes the value is replaced by 7 just after the log line shows
                            // the converted one.
                            bleUser.setAlgorithm(AlgorithmUtils.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--使用算法:" + algorithm + ", 转化后的wsp算法：" + bleUser.getAlgorithm());
                            if (device.isSupportEightElectrodes()) {
                                scale.setSupportWSPEight(true);
                                bleUser.setAlgorithm(7);
                            }

                            // Slots listed in getDeleteUsers go to the shared WspUserDeleteConfig
                            // singleton. An empty list leaves whatever an earlier call stored
                            // there.
                            if (!config.getDeleteUsers().isEmpty()) {
                                List<VisitUser> deleteUsers = new ArrayList<>();
                                for (Integer index : config.getDeleteUsers()) {
                                    VisitUser visitUser = new VisitUser();
                                    visitUser.setUserIndex(index);
                                    deleteUsers.add(visitUser);
                                }

                                WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
                            }

                            // Slot rules apply only when a user was given. Visitor mode asks for a
                            // sync. Register sends index -1 and needs a secret from 1 to 9999.
                            // Otherwise the index must be 1 to 8, and change asks for a sync.
                            // Example: index 9 gives ERROR_WSP_USER_INDEX; secret 0 gives
                            // ERROR_WSP_USER_SECRET.
                            if (config.getCurUser() != null) {
                                if (config.isVisitor()) {
                                    bleUser.setVisitorMode(true);
                                    bleUser.setNeedSyncUserInfo(true);
                                } else if (config.isRegist()) {
                                    bleUser.setUserIndex(-1);
                                    if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                                        CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                                        callback.onResult(status.getCode(), status.getMsg());
                                        return;
                                    }
                                } else if (!bleUser.isVisitorMode()) {
                                    if (config.getCurUser().getIndex() >= 1 && config.getCurUser().getIndex() <= 8) {
                                        if (config.isChange()) {
                                            bleUser.setNeedSyncUserInfo(true);
                                        }
                                    } else {
                                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                                        CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                                        callback.onResult(status.getCode(), status.getMsg());
                                        return;
                                    }
                                }
                            }

                            // WiFi provisioning needs an SSID, a serve or data URL, an OTA URL and
                            // a 16-character key; any miss gives ERROR_ILLEGAL_ARGUMENT. Without a
                            // WiFi config the scale gets none and connects without provisioning.
                            if (config.getWifiConfig() != null) {
                                if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-wifi 配置名称为null");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(config.getDataUrl())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-dataUrl和ServeUrl 均为空");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                // When only dataUrl is given it is copied into the WiFi config's
                                // serve URL, which changes the caller's object.
                                if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(config.getDataUrl())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-将dataUrl赋值给ServeUrl");
                                    config.getWifiConfig().setServeUrl(config.getDataUrl());
                                }

                                if (TextUtils.isEmpty(config.getOtaUrl())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-otaUrl 为空");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                if (TextUtils.isEmpty(config.getEncryption())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-encryption 为空");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                // length() counts chars, not bytes, so any 16 characters pass.
                                if (config.getEncryption().length() != 16) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                this.wifiInfo = new WSPWiFIInfo();
                                this.wifiInfo.setEncryptionKey(config.getEncryption());
                                this.wifiInfo.setFotaUrl(config.getOtaUrl());
                                this.wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
                                this.wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
                                this.wifiInfo.setWifiName(config.getWifiConfig().getSsid());
                                // password and encryption key are kept out of the log
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-设置的WiFi信息为：" + config.getWifiConfig().getSsid());
                                scale.setWspWiFIInfo(this.wifiInfo);
                            } else {
                                scale.setWspWiFIInfo(null);
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice-配网信息为空");
                            }

                            // Only the old and new WSP services run here; VA devices are served by
                            // connectUserScaleDevice.
                            if (device.isOldWspScale()) {
                                scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                                scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                                ScaleWspBleService.start(this.context, scale, bleUser);
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--开启wsp蓝牙体脂秤连接服务");
                            } else if (device.isNewWspScale()) {
                                scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                                scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                                ScaleNewWspService.start(this.context, scale, bleUser);
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--开启新版wsp蓝牙体脂秤连接服务");
                            } else {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--连接不支持的设备!");
                                return;
                            }

                            lastStatus = CheckStatus.OK;
                            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--蓝牙连接服务开启成功,开始连接");
                        }
                    }
                } else {
                    QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--mQNBleOTAEventReceiver==null");
                    lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Connects a type 140 user-managed scale, VA or WSP, following connectWspDevice step by step.
     * The differences: no coordinates, no dataUrl fallback, slots missing from userlist are
     * deleted, user errors use ERROR_USER_SECRET and ERROR_USER_INDEX, and VA devices get a
     * VaCustomConfig before ScaleVAManagerService starts.
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig config, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--callback==null");
        } else if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--还未初始化就调用了此方法");
        } else if (device != null && !TextUtils.isEmpty(device.getMac())) {
            if (config == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "QNWspConfig--config==null");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (device.getDeviceType() != 140) {
                CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(status.getCode(), status.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + status.getMsg());
            } else if (!config.isVisitor() && config.isChange() && config.isRegist()) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
            } else if (this.dataReceiver == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--mDataEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (this.scaleReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--mScaleEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else {
                // Same OTA rule as connectWspDevice: config carrying OTA data needs
                // setQNBleOTAListener first.
                QNBleOTAConfig otaConfig = config.getOtaConfig();
                if (otaConfig == null || this.otaReceiver != null) {
                    if (this.checkBleEnvironment(callback)) {
                        QNUser qnUser = config.getCurUser();
                        BleUser bleUser;
                        if (qnUser == null) {
                            BleUser defaultBleUser = new BleUser();
                            bleUser = defaultBleUser;
                            defaultBleUser.setVisitorMode(false);
                            defaultBleUser.setNeedSyncUserInfo(false);
                            defaultBleUser.setUserIndex(-1);
                            defaultBleUser.setUserKey(-1);
                            defaultBleUser.setBirthday(new Date());
                            qnUser = new QNUser();
                            qnUser.fromBleUser(bleUser);
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--未设置用户信息直接进行配网");
                        } else {
                            bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
                            if (bleUser == null) {
                                QNLogUtils.logAndWrite("QNUser", "connectUserScaleDevice--qnUser中的性别设置异常");
                                lastStatus = CheckStatus.ERROR_USER_GENDER;
                                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                                return;
                            }
                        }

                        // As in connectWspDevice, device and receivers change before the slot and
                        // WiFi checks below.
                        this.currentDevice = device;
                        this.currentUser = qnUser;
                        if (this.connectionReceiver != null) {
                            this.connectionReceiver.setDevice(device);
                        }

                        if (this.dataReceiver != null) {
                            this.dataReceiver.setDevice(device);
                            this.dataReceiver.setUser(qnUser);
                        }

                        if (this.scaleReceiver != null) {
                            this.scaleReceiver.setDevice(device);
                            this.scaleReceiver.setUser(qnUser);
                        }

                        if (this.otaReceiver != null) {
                            this.otaReceiver.setDevice(device);
                        }

                        QNConfig qnConfig = QNConfigManager.getInstance().getConfig();
                        int scaleUnit = UnitConverter.toScaleUnit(qnConfig == null ? 0 : qnConfig.getUnit());
                        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
                        scaleConfig.setScaleUnit(scaleUnit);
                        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
                        BleScale scale = new BleScale();
                        int algorithm = AlgorithmUtils.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
                        if (algorithm == -1) {
                            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
                        } else {
                            if (algorithm == 0) {
                                algorithm = 10;
                            }

                            if (algorithm == 10) {
                                algorithm = device.getDefaultAlgorithm();
                            }

                            if (qnUser.isSelfhoodValid()) {
                                algorithm = qnUser.getSelfhood();
                            }

                            if (device.getDefaultAlgorithm() == 1) {
                                algorithm = 1;
                            }

                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "传入的用户信息 " + qnUser);
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "fmf: " + QNDeviceModelData.fmf);
                            scale.setAlgorithm(algorithm);
                            scale.setMac(device.getMac());
                            scale.setModelId(device.getModeId());
                            scale.setSupportBow(device.isSupportBow());
                            if ("QardioBase X".equals(device.getBluetoothName())) {
                                scale.setQardioScale(true);
                            }

                            scale.setDelayScreenOff(config.isDelayScreenOff());
                            scale.setReadSN(config.isReadSN());
                            scale.setSupportWSPReadSN(device.isSupportReadSN());
                            if (otaConfig != null) {
                                WspOTAInfo otaInfo = new WspOTAInfo();
                                otaInfo.setOTAData(otaConfig.getOTAData());
                                otaInfo.setOTAVer(otaConfig.getOTAVer());
                                scale.setWspOTAInfo(otaInfo);
                            }

                            scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--秤类型:" + device.getDeviceType());
                            scale.setScaleCategory(device.getScaleCategory());
                            bleUser.setAlgorithm(AlgorithmUtils.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
                            if (device.isSupportEightElectrodes()) {
                                scale.setSupportWSPEight(true);
                                bleUser.setAlgorithm(7);
                            }

                            // Example: a userlist with indexes 1 and 3 deletes slots 2, 4, 5, 6, 7
                            // and 8. An empty userlist deletes all eight; a null userlist skips
                            // this step.
                            if (config.getUserlist() != null) {
                                List<Integer> registeredIndexes = new ArrayList<>();
                                for (QNUser registeredUser : config.getUserlist()) {
                                    registeredIndexes.add(registeredUser.getIndex());
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "当前已注册用户坑位" + registeredUser.getIndex());
                                }

                                // every slot 1..8 that is not registered gets deleted on the scale
                                List<Integer> freeIndexes = new ArrayList<>();
                                for (Integer index : Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)) {
                                    if (!registeredIndexes.contains(index)) {
                                        freeIndexes.add(index);
                                    }
                                }

                                List<VisitUser> deleteUsers = new ArrayList<>();
                                for (Integer index : freeIndexes) {
                                    VisitUser visitUser = new VisitUser();
                                    visitUser.setUserIndex(index);
                                    deleteUsers.add(visitUser);
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "当前需删除的用户坑位" + index);
                                }

                                WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
                            }

                            // Runs after the userlist step, so when both are given this list is
                            // the last one handed to WspUserDeleteConfig.
                            if (!config.getDeleteUsers().isEmpty()) {
                                List<VisitUser> deleteUsers = new ArrayList<>();
                                for (Integer index : config.getDeleteUsers()) {
                                    VisitUser visitUser = new VisitUser();
                                    visitUser.setUserIndex(index);
                                    deleteUsers.add(visitUser);
                                }

                                WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
                            }

                            // Same slot rules as connectWspDevice, with the user-scale error
                            // codes.
                            if (config.getCurUser() != null) {
                                if (config.isVisitor()) {
                                    bleUser.setVisitorMode(true);
                                    bleUser.setNeedSyncUserInfo(true);
                                } else if (config.isRegist()) {
                                    bleUser.setUserIndex(-1);
                                    if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                                        CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                                        callback.onResult(status.getCode(), status.getMsg());
                                        return;
                                    }
                                } else if (!bleUser.isVisitorMode()) {
                                    if (config.getCurUser().getIndex() >= 1 && config.getCurUser().getIndex() <= 8) {
                                        if (config.isChange()) {
                                            bleUser.setNeedSyncUserInfo(true);
                                        }
                                    } else {
                                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                                        CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                                        callback.onResult(status.getCode(), status.getMsg());
                                        return;
                                    }
                                }
                            }

                            // The WiFi checks match connectWspDevice apart from the serve URL rule
                            // below.
                            if (config.getWifiConfig() != null) {
                                if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice-wifi 配置名称为null");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                // Unlike connectWspDevice, dataUrl is not used as a fallback; the
                                // WiFi config must carry the serve URL.
                                if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice-dataUrl 为空");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                if (TextUtils.isEmpty(config.getOtaUrl())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice-otaUrl 为空");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                if (TextUtils.isEmpty(config.getEncryption())) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice-encryption 为空");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                if (config.getEncryption().length() != 16) {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                    callback.onResult(status.getCode(), status.getMsg());
                                    return;
                                }

                                this.wifiInfo = new WSPWiFIInfo();
                                this.wifiInfo.setEncryptionKey(config.getEncryption());
                                this.wifiInfo.setFotaUrl(config.getOtaUrl());
                                this.wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
                                this.wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
                                this.wifiInfo.setWifiName(config.getWifiConfig().getSsid());
                                // password and encryption key are kept out of the log
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice-设置的WiFi信息为：" + config.getWifiConfig().getSsid());
                                scale.setWspWiFIInfo(this.wifiInfo);
                            } else {
                                scale.setWspWiFIInfo(null);
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice-配网信息为空");
                            }

                            // VA devices get the fat switch, long-validity and baby-mode settings
                            // in a VaCustomConfig; WSP devices get only the first two, in a
                            // WspCustomConfig.
                            if (device.isVaScale()) {
                                VaCustomConfig vaConfig = new VaCustomConfig();
                                vaConfig.setCloseMeasureFat(config.isCloseMeasureFat());
                                vaConfig.setEffectDurable(config.isLongTimeValid());
                                vaConfig.setBabyMeasure(config.isBabyCarryingModel());
                                bleUser.setVaCustomConfig(vaConfig);
                                // Fat grade 1 for the Asia area code, 2 for any other code.
                                if (config.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                                    bleUser.setFatGrade(2);
                                } else {
                                    bleUser.setFatGrade(1);
                                }

                                bleUser.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
                                scale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
                                scale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
                                scale.setSupportVisitorResistanceAdjust(true);
                                ScaleVAManagerService.getInstance(this.context).startConnect(this.context, scale, bleUser);
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
                            } else {
                                WspCustomConfig wspConfig = new WspCustomConfig();
                                wspConfig.setCloseMeasureFat(config.isCloseMeasureFat());
                                wspConfig.setEffectDurable(config.isLongTimeValid());
                                bleUser.setWspCustomConfig(wspConfig);
                                if (device.isOldWspScale()) {
                                    scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                                    scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                                    ScaleWspBleService.start(this.context, scale, bleUser);
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
                                } else if (device.isNewWspScale()) {
                                    scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                                    scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                                    ScaleNewWspService.start(this.context, scale, bleUser);
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--开启新版wsp蓝牙体脂秤连接服务");
                                } else {
                                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--连接不支持的设备!");
                                    return;
                                }
                            }

                            lastStatus = CheckStatus.OK;
                            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
                        }
                    }
                } else {
                    QNLogUtils.error("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
                    lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Both disconnect overloads route to disconnectByMac after the init and argument checks.
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--callback==null");
        } else if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (device == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--设置断开的设备为Null");
        } else {
            this.disconnectByMac(device.getMac(), callback);
        }
    }

    /**
     * An empty MAC is rejected here. disconnectRulerDevice also comes through this overload.
     */
    public void disconnectDevice(@NonNull String mac, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--callback==null");
        } else if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "disconnectDevice--还未初始化就调用了此方法");
        } else if (TextUtils.isEmpty(mac)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "设置断开的设备mac为Null");
        } else {
            this.disconnectByMac(mac, callback);
        }
    }

    /**
     * Attaches the listener to the receiver that initSdk registered and resets its device to
     * currentDevice. Unsupported BLE, no init or a null listener only log, so a listener set
     * earlier stays.
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        if (!BleUtils.isSupportBLE(this.context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
        } else if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleConnectionChangeListener--还未初始化就调用了此方法");
        } else if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleConnectionChangeListener--listener==null");
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleConnectionChangeListener--设置连接状态监听");
            if (this.connectionReceiver != null) {
                this.connectionReceiver.setListener(listener);
                this.connectionReceiver.setDevice(this.currentDevice);
            }
        }
    }

    /**
     * Unsupported BLE or missing permission are reported to the listener at once. With permission,
     * null unregisters the system receiver until registerBleReceivers runs again; a listener is
     * attached only while that receiver exists.
     */
    public void setBleStateListener(QNBleStateListener listener) {
        if (!BleUtils.isSupportBLE(this.context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleStateListener--手机设备不支持蓝牙BLE");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }

        } else if (!BleUtils.hasBlePermission(this.context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleStateListener--手机未打开蓝牙权限");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }

        } else {
            if (listener == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setBleStateListener--listener==null");
                if (this.bluetoothStateReceiver != null) {
                    // Unregistered on the Context, matching how registerBleReceivers registered
                    // it, since this is a system broadcast and not a local one.
                    this.context.unregisterReceiver(this.bluetoothStateReceiver);
                    this.bluetoothStateReceiver = null;
                }
            } else if (this.bluetoothStateReceiver != null) {
                this.bluetoothStateReceiver.setListener(listener);
            }

        }
    }

    /**
     * One listener feeds two receivers, one for measurement data and one for scale events. Null
     * unregisters both, and a new listener replaces them. The receivers start with the current
     * device and user, and connect calls update them later.
     */
    public void setDataListener(QNScaleDataListener listener) {
        if (!BleUtils.isSupportBLE(this.context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setDataListener--手机设备不支持蓝牙BLE");
        } else {
            if (listener == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setDataListener--listener==null");
                if (this.dataReceiver != null) {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.dataReceiver);
                    this.dataReceiver = null;
                }

                if (this.scaleReceiver != null) {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.scaleReceiver);
                    this.scaleReceiver = null;
                }

            } else {
                if (this.dataReceiver != null) {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.dataReceiver);
                }

                if (this.scaleReceiver != null) {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.scaleReceiver);
                }

                QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "setDataListener--设置蓝牙数据监听");
                // Passing the current device and user means a listener swapped mid-connection
                // keeps the same device and user on its receivers.
                this.dataReceiver = new QNDataEventReceiver(this.currentDevice, this.currentUser, listener);
                this.registerDataReceivers();
                QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "setDataListener--设置秤事件监听");
                this.scaleReceiver = new QNScaleEventReceiver(this.currentDevice, this.currentUser, listener);
                this.registerScaleReceivers();
            }
        }
    }

    /**
     * Null unregisters the kitchen receiver, and a new listener replaces it. connectBleKitchenDevice
     * refuses to run while it is missing.
     */
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        if (!BleUtils.isSupportBLE(this.context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setKitchenDataListener--手机设备不支持蓝牙BLE");
        } else if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setKitchenDataListener--listener==null");
            if (this.kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.kitchenReceiver);
                this.kitchenReceiver = null;
            }

        } else {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "setKitchenDataListener--设置蓝牙数据监听");
            if (this.kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.kitchenReceiver);
            }

            this.kitchenReceiver = new QNKitchenEventReceiver(listener);
            // The new receiver starts with the kitchen device already connected, if any, so a
            // swapped listener keeps matching it.
            this.kitchenReceiver.setDevice(this.kitchenDevice);
            IntentFilter filter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
            filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            filter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.kitchenReceiver, filter);
        }
    }

    /**
     * Null unregisters the OTA receiver, and a new listener replaces it. A connect call carrying an
     * OTA config refuses to run while it is missing.
     */
    public void setQNBleOTAListener(QNBleOTAListener listener) {
        if (!BleUtils.isSupportBLE(this.context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setQNBleOTAListener--手机设备不支持蓝牙BLE");
        } else if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setQNBleOTAListener--listener==null");
            if (this.otaReceiver != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.otaReceiver);
                this.otaReceiver = null;
            }

        } else {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "setQNBleOTAListener--设置蓝牙数据监听");
            if (this.otaReceiver != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.otaReceiver);
            }

            this.otaReceiver = new QNOTAEventReceiver(listener);
            // Starts with currentDevice; the WSP and user-scale connects update it later.
            this.otaReceiver.setDevice(this.currentDevice);
            IntentFilter filter = new IntentFilter("action_ota_start");
            filter.addAction("action_ota_upgrading");
            filter.addAction("action_ota_completed");
            filter.addAction("action_ota_failed");
            filter.addAction("action_ota_progress");
            filter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.otaReceiver, filter);
        }
    }

    /**
     * Returns the shared config, or a new default that is not installed, so changes made to that
     * fallback go nowhere.
     */
    public QNConfig getConfig() {
        QNConfig config = QNConfigManager.getInstance().getConfig();
        if (config == null) {
            config = new QNConfig();
        }

        return config;
    }

    /**
     * Formats a weight as text in the target unit, after mapping the SDK unit to the scale's unit
     * code.
     */
    @Deprecated
    public String convertWeightWithTargetUnit(double weight, int unit) {
        return WeightUtils.formatWeight(weight, UnitConverter.toScaleUnit(unit));
    }

    /**
     * Same unit mapping as above, returning the converted number.
     */
    public double convertWeight(double weight, int unit) {
        return WeightUtils.convertWeight(weight, UnitConverter.toScaleUnit(unit));
    }

    /**
     * Shortest form: athlete type 0, no shape or goal, clothes weight 0, index and secret 0 and no
     * indicator config; each overload ends in the full version.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, @NonNull QNResultCallback callback) {
        return this.buildUser(userId, height, gender, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull QNResultCallback callback) {
        return this.buildUser(userId, height, gender, birthday, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        return this.buildUser(userId, height, gender, birthday, 0, userShape, userGoal, 0.0, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        return this.buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, 0.0, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback callback) {
        return this.buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int secret, @NonNull QNResultCallback callback) {
        return this.buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, null, callback);
    }

    /**
     * Validates in order and stops at the first failure, reporting it and returning null; on
     * success the callback hears OK and the built user is returned. Gender must be exactly "male"
     * or "female", case-sensitive, and is checked before user id and birthday.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--callback==null");
            return null;
        } else if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (gender != null && (gender.equals("male") || gender.equals("female"))) {
            if (userId == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--userId==null");
                lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (birthday == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--birthDay==null");
                lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (QNDateUtils.calcAge(birthday) < 0) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--设置birthDay异常;birthDay:" + QNDateUtils.formatDate(birthday));
                lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (athleteType != 0 && athleteType != 1) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--模式设置参数异常");
                lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (AlgorithmUtils.matchAlgorithm(userShape, userGoal) == -1) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
                lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (clothesWeight < 0) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--clothesWeight小于0:" + clothesWeight);
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (index < 0) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--index:" + index);
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (secret < 0) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--secret:" + secret);
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else {
                QNUser user = new QNUser().init(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
                QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "构建用户:" + user);
                CheckStatus status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return user;
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * Builds a device from a raw scan. The callback hears only failures, and a non-null return is
     * the success signal.
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildDevice--callback==null");
            return null;
        } else if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (device != null && scanRecord != null) {
            // buildFromScanRecord returns null for advertising data it cannot read.
            QNBleDevice bleDevice = new QNBleDevice().buildFromScanRecord(device, rssi, scanRecord);
            if (bleDevice == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildDevice--广播数据异常");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else {
                return bleDevice;
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildDevice--参数为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    @Deprecated
    public QNBleDevice buildFlutterDevice(String modeId, String mac) {
        return new QNBleDevice().buildFromModel(modeId, mac);
    }

    /**
     * Accepts only a scan that comes from a recognised scale, passes ScanUtils.isValidScanResult
     * and has type 120 or 121; the callback hears OK or the failure.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else {
            // The raw bytes are parsed into a ScanRecord and wrapped with device and rssi so the
            // scale utilities can read them.
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            ScanResult result = new ScanResult(device, record, rssi);
            int scaleType = ScaleBleUtils.checkScaleType(result);
            if (ScaleBleUtils.isQNScale(result) && ScanUtils.isValidScanResult(result)) {
                if (scaleType != 121 && scaleType != 120) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildBroadcastDevice--不是广播秤");
                    lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return null;
                } else {
                    QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
                    broadcastDevice.buildData(this.context, result);
                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return broadcastDevice;
                }
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildBroadcastDevice--参数异常");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
        }
    }

    /**
     * Same checks as buildBroadcastDevice, accepting type 123 or 101; buildData gets false for 123
     * and true for 101.
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        } else {
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            ScanResult result = new ScanResult(device, record, rssi);
            int scaleType = ScaleBleUtils.checkScaleType(result);
            if (ScaleBleUtils.isQNScale(result) && ScanUtils.isValidScanResult(result)) {
                QNBleKitchenDevice kitchenDevice;
                if (scaleType == 123) {
                    kitchenDevice = new QNBleKitchenDevice();
                    kitchenDevice.buildData(result, false);
                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return kitchenDevice;
                } else if (scaleType == 101) {
                    kitchenDevice = new QNBleKitchenDevice();
                    kitchenDevice.buildData(result, true);
                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return kitchenDevice;
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildKitchenDevice--不是厨房秤");
                    lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return null;
                }
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildKitchenDevice--参数异常");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
        }
    }

    /**
     * Type 140 is refused here; only type 100 with WiFi support is registered. A MAC already in
     * authDeviceMacs gets OK without a request; otherwise QNRegisterDeviceTask sends appId, MAC
     * and model id and reports through callback.
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (device.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg());
        } else if (device.getDeviceType() == 100 && device.isSupportWifi()) {
            if (this.authDeviceMacs.size() > 0 && this.authDeviceMacs.contains(device.getMac())) {
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else {
                try {
                    new QNRegisterDeviceTask(this, callback, this.authDeviceMacs).execute(new String[]{this.appId, device.getMac(), device.getModeId()});
                } catch (Exception e) {
                    e.printStackTrace();
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "registerWiFiBleDevice--注册请求异常：" + e.toString());
                    lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "registerWiFiBleDevice--设备异常，非双模秤：" + status.getMsg());
        }

    }

    /**
     * checkPWDVail and checkSSIDVail must both pass. The WiFi settings go to connectionReceiver,
     * which exists only after an initSdk call registered receivers; before that, connectDevice
     * reports the missing init. connectDevice reads them back for type 140.
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig config, QNResultCallback callback) {
        // Type 140 devices must also pass the server check; then WiFi support is tested, then
        // password and SSID.
        if (device.getDeviceType() == 140 && !config.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + config.getServeUrl());
        } else if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDeviceSetWiFi--设备异常，非双模秤：" + status.getMsg());
        } else if (config.checkPWDVail() && config.checkSSIDVail()) {
            if (this.connectionReceiver != null) {
                this.connectionReceiver.setWiFiConfig(config);
            }

            // connectDevice runs its own init, listener and environment checks and reports through
            // the same callback.
            this.connectDevice(device, user, callback);
        } else {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectDeviceSetWiFi--参数错误：" + status.getMsg());
        }

    }

    /**
     * Routes SDK log lines to logListener; a null listener installs a forwarder that drops them.
     * maxFileSave tells the log manager to keep one file.
     */
    public void setLogListener(QNLogListener logListener) {
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            public int maxFileSave() {
                return 1;
            }

            public void onExternalLog(String log) {
                if (logListener != null) {
                    logListener.onLog(log);
                }

            }
        });
    }

    /**
     * Builds a handler for an app that drives the BLE link itself. It runs the init, device, user
     * and receiver checks of connectDevice, but no BLE environment check, no connectionReceiver
     * update and no service start. A device default of 1 does not force algorithm 1 here.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, QNBleProtocolDelegate delegate, @NonNull QNResultCallback callback) {
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler---------------");
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        } else if (device != null && !TextUtils.isEmpty(device.getMac())) {
            if (user == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler--user==null");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (delegate == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler--delegate==null");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (this.dataReceiver == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler--mDataEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else if (this.scaleReceiver == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler--mScaleEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else {
                BleUser bleUser = user.toBleUser(user, device.isUserScale());
                if (bleUser == null) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler--qnUser中的性别设置异常");
                    lastStatus = CheckStatus.ERROR_USER_GENDER;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return null;
                } else {
                    this.currentDevice = device;
                    this.currentUser = user;
                    if (this.dataReceiver != null) {
                        this.dataReceiver.setDevice(device);
                        this.dataReceiver.setUser(user);
                    }

                    if (this.scaleReceiver != null) {
                        this.scaleReceiver.setDevice(device);
                        this.scaleReceiver.setUser(user);
                    }

                    QNConfig config = QNConfigManager.getInstance().getConfig();
                    int scaleUnit = UnitConverter.toScaleUnit(config == null ? 0 : config.getUnit());
                    BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
                    scaleConfig.setScaleUnit(scaleUnit);
                    if (config != null) {
                        if (config.getHeightUnit() == 0) {
                            scaleConfig.setHeightUnit(1);
                        } else if (config.getHeightUnit() == 1) {
                            scaleConfig.setHeightUnit(2);
                        }
                    }

                    ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
                    BleScale scale = new BleScale();
                    int algorithm = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());
                    if (algorithm == -1) {
                        lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
                        return null;
                    } else {
                        // 0 and 10 both mean the device default, as in the connect methods; a
                        // valid selfhood then overrides it.
                        if (algorithm == 0 || algorithm == 10) {
                            algorithm = device.getDefaultAlgorithm();
                        }

                        if (user.isSelfhoodValid()) {
                            algorithm = user.getSelfhood();
                        }

                        scale.setAlgorithm(algorithm);
                        scale.setMac(device.getMac());
                        scale.setScaleCategory(device.getScaleCategory());
                        scale.setModelId(device.getModeId());
                        lastStatus = CheckStatus.OK;
                        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                        // The OK callback fires before the handler is built and returned.
                        return new QNBleProtocolHandler(scale, bleUser, device, delegate, this.context);
                    }
                }
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "buildProtocolHandler--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * Stores title and content after init; before init it relays lastStatus unchanged.
     */
    public void setNotificationInfo(@NonNull String title, @NonNull String content, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setNotificationInfo--callback==null");
        } else if (!sdkInitialized) {
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "setNotificationInfo--" + lastStatus.getMsg());
        } else {
            this.notificationTitle = title;
            this.notificationContent = content;
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Returns null when the loaded file data does not allow physique calculation, or the user's
     * gender is neither male nor female. Asia uses method 8 and every other area uses 1. user must
     * not be null.
     */
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double weight, Date measureTime) {
        if (!QNDeviceModelData.isSupportPhysiqueCalculation()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "当前配置不支持体质推算");
            return null;
        } else {
            // The user-scale flag is false here, whatever device produced the weight.
            BleUser bleUser = user.toBleUser(user, false);
            if (bleUser == null) {
                QNLogUtils.logAndWrite("QNUser", "physiqueCalculation--qnUser中的性别设置异常");
                return null;
            }

            BleScaleData scaleData = new BleScaleData();
            scaleData.setWeight(weight);
            scaleData.setMeasureTime(measureTime);
            int method;
            if (areaType == QNAreaType.AreaTypeAsia.getCode()) {
                method = 8;
            } else {
                method = 1;
            }

            // Height, age, gender and athlete type come from the converted user; the protein
            // adjustment comes from BleScaleData's shared setting.
            scaleData.initWithSecAthlete(method, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
            return new QNScaleData().convertDataWithPhysiqueCalculation(scaleData);
        }
    }

    /**
     * Checks the caller's values against the packed hmac record and, only when they agree, builds
     * QNScaleData through QNScaleStoreData with a device rebuilt from modelId. Any mismatch, parse
     * failure or unreadable hmac logs and returns null.
     */
    public QNScaleData generateScaleData(@NonNull QNUser user, String modelId, double weight, int resistance, int secResistance, int heartRate, String hmac, Date measureTime) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        // A null from unpack means the hmac could not be read.
        hmac = YLPacker.unpack(hmac);
        if (hmac == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "hmac 不合法，无法进行解析");
            return null;
        } else {
            // mac, category and userScaleFlag are optional in the record; these defaults stand
            // when a key is absent.
            String mac = "";
            int category = 0;
            int userScaleFlag = 0;

            JSONObject json;
            try {
                json = new JSONObject(hmac);
            } catch (JSONException e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "generateScaleData 加密字符串解析错误:" + e.getMessage());
                return null;
            }

            String hModelId;
            try {
                // getString, getDouble, get and getInt throw JSONException for a missing key,
                // which returns null below; heart_rate uses optInt, so a missing one reads as 0.
                hModelId = json.getString("model_id");
                double hWeight = json.getDouble("weight");
                Object hMeasureTime = json.get("measure_time");
                int hResistance50 = json.getInt("resistance_50");
                int hResistance500 = json.getInt("resistance_500");
                int hHeartRate = json.optInt("heart_rate");
                if (json.has("mac")) {
                    mac = json.getString("mac");
                }

                if (json.has("category")) {
                    category = json.getInt("category");
                }

                if (json.has("user_scale_flag")) {
                    userScaleFlag = json.getInt("user_scale_flag");
                }

                // The weights may differ by up to 0.5. Example: 60.2 against 60.6 differs by 0.4
                // and passes; 60.0 against 60.6 fails.
                if (Math.abs(hWeight - weight) > 0.5) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                    return null;
                }

                // The time is compared in the form the record uses: a text value gets the default
                // time zone and the pattern shown, a number gets whole epoch seconds. Example: a
                // measureTime of 5,999 ms becomes "5".
                String timeStr;
                if (hMeasureTime instanceof String) {
                    timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(measureTime);
                } else {
                    timeStr = String.valueOf(measureTime.getTime() / 1000L);
                }

                if (!String.valueOf(hMeasureTime).equalsIgnoreCase(timeStr)) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "上传时间不一致,measureTime=" + timeStr + ",hMeaureTime=" + hMeasureTime);
                    return null;
                }

                // The model id must be non-empty and equal to modelId; only then are heart rate
                // and resistances compared.
                if (!TextUtils.isEmpty(hModelId) && hModelId.equals(modelId)) {
                    if (hHeartRate != heartRate) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                        return null;
                    }

                    // The values are ints, so a difference over 0.5 means any difference at all.
                    if (Math.abs(resistance - hResistance50) > 0.5 || Math.abs(secResistance - hResistance500) > 0.5) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "阻抗不一致,resistance=" + resistance + ",hResistance_50=" + hResistance50);
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "阻抗不一致,secResistance=" + secResistance + ",hResistance_500=" + hResistance500);
                        return null;
                    }
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModelId + "modeId： " + modelId);
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "generateScaleData 加密字符串解析错误:" + e.getMessage());
                return null;
            }

            // The device comes from modelId and the record's MAC, which is empty when the record
            // has none.
            QNBleDevice device = new QNBleDevice().buildFromModel(modelId, mac);
            storeData.setUser(user);
            storeData.setWeight(weight);
            // The stored resistances are derived from the measured pair, not copied. resistance50
            // = 3 × secResistance − 1.5 × resistance, and resistance500 = 1.5 × resistance −
            // secResistance. Both are rounded half up to whole numbers. Example: resistance 301 and secResistance 250 give 750 − 451.5 = 298.5, stored
            // as 299, and 451.5 − 250 = 201.5, stored as 202. Going through String.valueOf makes
            // the BigDecimal start from the printed double rather than its full binary expansion.
            storeData.setResistance50(new BigDecimal(String.valueOf(secResistance * 3.0 - resistance * 1.5)).setScale(0, RoundingMode.HALF_UP).intValue());
            storeData.setResistance500(new BigDecimal(String.valueOf(resistance * 1.5 - secResistance)).setScale(0, RoundingMode.HALF_UP).intValue());
            storeData.setHeartRate(heartRate);
            storeData.setScaleCategory(category);
            storeData.setMeasureTime(measureTime);
            storeData.setUserScaleFlag(userScaleFlag);
            storeData.setBleDevice(device);
            return storeData.generateScaleData();
        }
    }

    /**
     * Returns the ordinal of a QNBLEState, so callers rely on the enum's declaration order;
     * reordering it changes these numbers. Any exception while reading the adapter gives Unknown.
     */
    @SuppressLint("MissingPermission")
    public int getCurSystemBleState() {
        if (!BleUtils.isSupportBLE(this.context)) {
            return QNBLEState.Unsupported.ordinal();
        } else if (!BleUtils.hasBlePermission(this.context)) {
            return QNBLEState.Unauthiorized.ordinal();
        } else {
            try {
                if (BleUtils.getBluetoothAdapter(this.context).isEnabled()) {
                    return QNBLEState.PoweredOn.ordinal();
                }

                return QNBLEState.PoweredOff.ordinal();
            } catch (Exception e) {
                return QNBLEState.Unknown.ordinal();
            }
        }
    }

    /**
     * Needs init and a kitchen listener. The device is stored for disconnectByMac and handed to
     * the receiver before ScaleFoodietManager starts.
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectBleKitchenDevice--callback==null");
        } else if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectBleKitchenDevice");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectBleKitchenDevice--" + lastStatus.getMsg());
        } else if (device != null && !TextUtils.isEmpty(device.getMac())) {
            if (this.kitchenReceiver == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectBleKitchenDevice--mKitchenEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (this.checkBleEnvironment(callback)) {
                this.kitchenDevice = device;
                this.kitchenReceiver.setDevice(device);
                BleScale scale = new BleScale();
                scale.setMac(device.getMac());
                // Category is fixed at 101, one of the two values buildKitchenDevice accepts.
                scale.setScaleCategory(101);
                ScaleFoodietManager.getInstance(this.context).startConnect(scale);
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectBleKitchenDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        QNKitchenConfigManager.getInstance().setConfig(config);
    }

    /**
     * Only the old WSP service is asked; a false result gives ERROR_DEVICE_TYPE.
     */
    public void restoreFactorySettingsCallback(QNResultCallback callback) {
        if (ScaleWspBleService.reset(this.context)) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }

    }

    /**
     * Sends a new user to the connected scale through ScaleVAManagerService. The algorithm steps
     * are those of connectUserScaleDevice, with 0 and 10 handled together, then the WSP
     * conversion, then 7 for eight electrodes. No current device or a false switchUser result
     * gives ERROR_DEVICE_TYPE.
     */
    public void switchUserScaleUser(QNUser user, QNResultCallback callback) {
        if (this.currentDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            BleUser bleUser = user.toBleUser(user, this.currentDevice.isUserScale());
            int algorithm;
            if (bleUser == null) {
                QNLogUtils.logAndWrite("QNUser", "switchUserScaleUser--qnUser中的性别设置异常");
                lastStatus = CheckStatus.ERROR_USER_GENDER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if ((algorithm = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal())) == -1) {
                lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            } else {
                if (algorithm == 0 || algorithm == 10) {
                    algorithm = this.currentDevice.getDefaultAlgorithm();
                }

                if (user.isSelfhoodValid()) {
                    algorithm = user.getSelfhood();
                }

                if (this.currentDevice.getDefaultAlgorithm() == 1) {
                    algorithm = 1;
                }

                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "切换到用户 " + user);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "fmf: " + QNDeviceModelData.fmf);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "switchUserScaleUser--秤类型:" + this.currentDevice.getDeviceType());
                bleUser.setAlgorithm(AlgorithmUtils.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "switchUserScaleUser--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
                if (this.currentDevice.isSupportEightElectrodes()) {
                    bleUser.setAlgorithm(7);
                }

                if (ScaleVAManagerService.getInstance(this.context).switchUser(bleUser)) {
                    CheckStatus status = CheckStatus.OK;
                    callback.onResult(status.getCode(), status.getMsg());
                } else {
                    CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
                    callback.onResult(status.getCode(), status.getMsg());
                }
            }
        }
    }

    /**
     * The service is chosen by the current scale category: 128, 129 and 134 go to the VA service,
     * 131 to the old WSP service and 132 to the new one. Any other category, no current device or
     * a false result gives ERROR_DEVICE_TYPE.
     */
    public void deleteScaleUsers(List<Integer> indexes, QNResultCallback callback) {
        boolean success = false;
        if (this.currentDevice != null) {
            switch (this.currentDevice.getScaleCategory()) {
                case 128:
                case 129:
                case 134:
                    success = ScaleVAManagerService.getInstance(this.context).deleteUser(indexes);
                    break;
                case 131:
                    success = ScaleWspBleService.deleteUser(this.context, indexes);
                    break;
                case 132:
                    success = ScaleNewWspService.deleteUser(this.context, indexes);
                    break;
                default:
                    break;
            }
        }

        if (success) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }

    }

    /**
     * Needs a current user and device; the VA, old WSP or new WSP service is chosen by the
     * device's flags. A device with none of them, or a false result, gives ERROR_DEVICE_TYPE.
     */
    public void updateUserScaleIdentifyWeight(double weight, QNResultCallback callback) {
        if (this.currentUser != null && this.currentDevice != null) {
            boolean success = false;
            if (this.currentDevice.isVaScale()) {
                success = ScaleVAManagerService.getInstance(this.context).identifyWeight(weight);
            } else if (this.currentDevice.isOldWspScale()) {
                success = ScaleWspBleService.identifyWeight(this.context, weight);
            } else if (this.currentDevice.isNewWspScale()) {
                success = ScaleNewWspService.identifyWeight(this.context, weight);
            }

            if (success) {
                CheckStatus status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }

        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Only VA and old WSP devices are handled; any other device gives ERROR_DEVICE_TYPE.
     */
    public void setFatMeasurementSwitch(boolean closeMeasureFat, boolean longTimeValid, QNResultCallback callback) {
        if (this.currentUser != null && this.currentDevice != null) {
            boolean success = false;
            if (this.currentDevice.isVaScale()) {
                success = ScaleVAManagerService.getInstance(this.context).setFatMeasurementSwitch(closeMeasureFat, longTimeValid);
            } else if (this.currentDevice.isOldWspScale()) {
                success = ScaleWspBleService.setFatMeasurementSwitch(this.context, closeMeasureFat, longTimeValid);
            }

            if (success) {
                CheckStatus status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }

        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Only VA devices are handled; any other device gives ERROR_DEVICE_TYPE.
     */
    public void setBabyCarryingModelSwitch(boolean enable, QNResultCallback callback) {
        if (this.currentUser != null && this.currentDevice != null) {
            boolean success = false;
            if (this.currentDevice.isVaScale()) {
                success = ScaleVAManagerService.getInstance(this.context).setBabyCarryingModelSwitch(enable);
            }

            if (success) {
                CheckStatus status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }

        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Passes the flag to BleUtils' static setter, so it is not tied to this instance.
     */
    public void setIgnoreAdvertise(boolean ignore) {
        BleUtils.setIgnoreAdvertise(ignore);
    }

    /**
     * Returns the loaded data's update stamp under update_time_stamp, plus one entry per model
     * mapping internal model to model; when two models share an internal model, the later one is
     * kept.
     */
    public Map<String, String> readAuthDeviceInfoList(@NonNull QNResultCallback callback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "readAuthDeviceInfoList 还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("update_time_stamp", String.valueOf(QNDeviceModelData.updateTimeStamp));

            for (int i = 0; i < QNDeviceModelData.models.size(); ++i) {
                FileData.ModelsBean bean = QNDeviceModelData.models.get(i);
                map.put(bean.getInternalModel(), bean.getModel());
            }

            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            return map;
        }
    }

    /**
     * Needs setBleRulerListener first but not initSdk. The receiver gets the device before
     * TapeBleService starts, and the TapeUser carries an empty user id.
     */
    public void connectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback callback) {
        if (this.rulerReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.20", "connectRulerDevice--BleRulerListener==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else {
            this.rulerReceiver.setDevice(device);
            TapeUser tapeUser = new TapeUser();
            tapeUser.setUserId("");
            tapeUser.setMac(device.getMac());
            tapeUser.setInternalModel(device.getModeId());
            tapeUser.setBluetoothName(device.getBluetoothName());
            TapeBleService.start(this.context, tapeUser);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.20", "connectRulerDevice--蓝牙连接服务开启成功,开始连接");
        }
    }

    /**
     * Goes through disconnectDevice(String), so unlike connectRulerDevice it needs init;
     * disconnectByMac finds the tape through the receiver's device MAC.
     */
    public void disconnectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback callback) {
        this.disconnectDevice(device.getMac(), callback);
    }

    /**
     * Lazy holder for the single instance. The static field reaches a context only through the
     * instance, which keeps the application context; the lint suppression covers that field.
     */
    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        private static QNBleApi instance;

        /**
         * Creates the instance only on the first call; contexts passed later are ignored.
         */
        private static void createInstance(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Runs initFromFileContent as its doInBackground work, with the api handed in by
     * QNWeakAsyncTask to each hook. The Object overloads at the bottom bridge the base class's
     * untyped hooks to the typed ones.
     */
    private static class InitTask extends QNWeakAsyncTask {
        public InitTask(QNBleApi api) {
            super(api);
        }

        protected void onPreExecute(QNBleApi api) {
        }

        protected Void doInBackground(QNBleApi api, String... paths) {
            String path;
            // Skips the work when the path is empty or initCallback is null, since there would be
            // nowhere to report.
            if (!TextUtils.isEmpty(path = paths[0]) && api.initCallback != null) {
                api.initFromFileContent(paths[0], false, api.initCallback);
                return null;
            } else {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + path);
                return null;
            }
        }

        /**
         * Drops the callback once init has run, so the single instance does not keep the caller's
         * object.
         */
        protected void onPostExecute(QNBleApi api, Void result) {
            api.initCallback = null;
        }

        /**
         * The base class calls these with plain Objects; each casts and forwards to the typed hook
         * above.
         */
        @Override
        protected void onPostExecute(Object api, Object result) {
            onPostExecute((QNBleApi) api, (Void) result);
        }

        @Override
        protected Object doInBackground(Object api, Object[] params) {
            return doInBackground((QNBleApi) api, (String[]) params);
        }

        @Override
        protected void onPreExecute(Object api) {
            onPreExecute((QNBleApi) api);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * first calls getInstance, and that thread must have one. It keeps only a weak reference to
     * the context. handleMessage does nothing, because this class only posts Runnables, which are
     * run without going through handleMessage.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public void handleMessage(Message message) {
            if (this.contextRef.get() == null) {
                return;
            }
        }
    }
}
