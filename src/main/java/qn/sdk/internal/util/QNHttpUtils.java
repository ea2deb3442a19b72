/*
 * Sends the SDK's two requests to the licence server through one private post method. post builds
 * the URL from the system property, writes the form body and returns the body of a 200 answer as
 * text. requestFileData hands that packed text back unchanged, while registerDevice unpacks it
 * with YLPacker and reads its code. Every failure, from a missing server property to an unreadable
 * answer, surfaces as an IOException. The calls block, so on Android they belong off the main
 * thread.
 */
package qn.sdk.internal.util;

import android.text.TextUtils;

import com.qingniu.qnble.utils.QNLogUtils;
import com.yl.pack.YLPacker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the licence server. Its base URL is the system property qn.sdk.server; without it
 * every request fails. Requests are form-encoded POSTs; every answer is packed JSON with a
 * "code" key, where "20000" accepts and "50000" refuses.
 */
public class QNHttpUtils {
    public static final String SERVER_PROPERTY = "qn.sdk.server";
    private static final int TIMEOUT_MS = 10000;

    /**
     * Returns the server's packed answer: the config file for appId, or a refusal.
     */
    public static String requestFileData(String appId) throws IOException {
        return post("/sdk/config", "app_id=" + encode(appId));
    }

    /**
     * Returns whether the server accepted the device for appId.
     */
    public static boolean registerDevice(String appId, String mac, String modelId) throws IOException {
        // Each field is URL-encoded separately and joined with & into one form body.
        String answer = YLPacker.unpack(post("/sdk/device/register", "app_id=" + encode(appId) + "&mac=" + encode(mac) + "&model_id=" + encode(modelId)));
        if (answer == null) {
            throw new IOException("the server's answer could not be unpacked");
        }
        try {
            // Only the text 20000 accepts; 50000 or any other code returns false, while a missing
            // code becomes an IOException.
            return "20000".equals(new JSONObject(answer).getString("code"));
        } catch (JSONException e) {
            throw new IOException("the server's answer could not be read", e);
        }
    }

    private static String post(String path, String form) throws IOException {
        String base = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no server set in " + SERVER_PROPERTY);
        }
        QNLogUtils.log("QNHttpUtils", "post--请求地址：" + path);
        // Base and path are joined as plain strings, so the property holds scheme and host without
        // a trailing slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("the server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // disconnect runs in finally, so the connection is released on success and on every
            // exception.
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        // A null becomes an empty value; for example, "a b&c" encodes to "a+b%26c".
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
