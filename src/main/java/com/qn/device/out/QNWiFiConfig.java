/*
 * Stores the SSID, password and server URL exactly as set, and offers three independent checks on
 * them. The setters accept anything, including null, so these checks are the only validation in
 * this class.
 */
package com.qn.device.out;

import android.text.TextUtils;

/**
 * The WiFi network a WiFi scale joins and the server it reports to.
 */
public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    private String serveUrl;

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServeUrl() {
        return this.serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    /**
     * An SSID has 1 to 32 characters.
     */
    public boolean checkSSIDVail() {
        // Null or empty fails; a 32-character name passes and a 33-character one fails.
        return !TextUtils.isEmpty(this.ssid) && this.ssid.length() <= 32;
    }

    /**
     * An open network has no password; a WPA password has 8 to 63 characters.
     */
    public boolean checkPWDVail() {
        // Null or empty passes as an open network; a 7-character password fails, 8 passes, 63
        // passes and 64 fails.
        return TextUtils.isEmpty(this.pwd) || (this.pwd.length() >= 8 && this.pwd.length() <= 63);
    }

    /**
     * The server is an http or https URL.
     */
    public boolean checkServerVail() {
        return !TextUtils.isEmpty(this.serveUrl) && (this.serveUrl.startsWith("http://") || this.serveUrl.startsWith("https://"));
    }
}
