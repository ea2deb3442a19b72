/*
 * Checks the three forms of initSdk: by file path, by URI and by inline content. The config must
 * be Base64 of UTF-8 JSON whose app_id matches the one passed, and a package_names value naming
 * another package is refused. The path form and a readable file URI report from background work,
 * so awaitResult waits on a latch and then idles the main looper. The content form and the early
 * URI refusals report before returning. Every refusal leaves the static sdkInitialized flag false.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qn.device.listener.QNResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Encodes text the way a valid config is stored; the same JSON written unencoded is refused
     * with 1005.
     */
    private static String pack(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the content as given to a temp file, which the path and URI forms then read back.
     */
    private static File file(String content) throws Exception {
        File file = File.createTempFile("config", ".qn");
        Files.writeString(file.toPath(), content);
        return file;
    }

    /**
     * Waits for the background InitTask to report, then lets onPostExecute run.
     */
    private static int awaitResult(java.util.function.Consumer<QNResultCallback> call) throws Exception {
        List<Integer> codes = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // The callback may run off the test thread, so the latch rather than the list signals that
        // a code has arrived.
        call.accept((code, msg) -> {
            codes.add(code);
            done.countDown();
        });
        // Ten seconds bounds the wait, so a missing report fails the assert instead of hanging the
        // test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        TestSupport.idle();
        return codes.get(0);
    }

    @Test
    public void pathFormRefusesMissingUnpackedAndForeignFiles() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        // A path with no file gives 1004, unencoded JSON gives 1005, and an app_id for another app
        // gives 1002.
        assertEquals(1004, awaitResult(cb -> api.initSdk("test-app", "/no/such/file", cb)));
        String notPacked = file("{\"app_id\":\"test-app\"}").getAbsolutePath();
        assertEquals(1005, awaitResult(cb -> api.initSdk("test-app", notPacked, cb)));
        String otherApp = file(pack("{\"app_id\":\"other-app\"}")).getAbsolutePath();
        assertEquals(1002, awaitResult(cb -> api.initSdk("test-app", otherApp, cb)));
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void uriFormReadsTheFileAndRefusesOtherUris() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        URI otherPackage = file(pack("{\"app_id\":\"test-app\",\"package_names\":\"com.other\"}")).toURI();
        assertEquals(1003, awaitResult(cb -> api.initSdk("test-app", otherPackage, cb)));
        List<Integer> codes = new ArrayList<>();
        // An http URI and a null URI are both refused with 1006 before any background work, so the
        // codes are read without waiting.
        api.initSdk("test-app", URI.create("http://example.invalid/config"), TestSupport.results(codes));
        api.initSdk("test-app", (URI) null, TestSupport.results(codes));
        assertEquals(List.of(1006, 1006), codes);
    }

    @Test
    public void contentFormReportsBeforeReturning() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        List<Integer> codes = new ArrayList<>();
        // Codes in call order: null app id 1002, empty content 1006, non-Base64 text 1005, JSON
        // with no app_id 1005, another app 1002, another package 1003.
        api.initSdk(null, pack("{}"), false, TestSupport.results(codes));
        api.initSdk("test-app", "", false, TestSupport.results(codes));
        api.initSdk("test-app", "not packed!", false, TestSupport.results(codes));
        api.initSdk("test-app", pack("{\"models\":[]}"), false, TestSupport.results(codes));
        api.initSdk("test-app", pack("{\"app_id\":\"other-app\"}"), false, TestSupport.results(codes));
        api.initSdk("test-app", pack("{\"app_id\":\"test-app\",\"package_names\":\"com.other\"}"), false, TestSupport.results(codes));
        assertEquals(List.of(1002, 1006, 1005, 1005, 1002, 1003), codes);
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void readAuthDeviceInfoListListsTheLoadedModels() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        List<Integer> codes = new ArrayList<>();
        // The static flag is flipped directly so one loaded api can be tried both ways;
        // uninitialized, the call returns null and reports 1001.
        QNBleApi.sdkInitialized = false;
        assertNull(api.readAuthDeviceInfoList(TestSupport.results(codes)));
        QNBleApi.sdkInitialized = true;
        Map<String, String> models = api.readAuthDeviceInfoList(TestSupport.results(codes));
        assertEquals(List.of(1001, 0), codes);
        // The nine entries hold model ids, such as "0004" mapping to "VA", plus an
        // update_time_stamp key.
        assertEquals(9, models.size());
        assertEquals("VA", models.get("0004"));
        assertEquals("0", models.get("update_time_stamp"));
    }
}
