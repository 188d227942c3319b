/*
 * Reports the SSID of the WiFi network the phone is connected to. It returns null when WiFi is not
 * connected or the SSID cannot be read.
 */
package com.renvenix.goloz.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's current WiFi connection.
 */
public class NetWorkManager {

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    public NetWorkManager(Context context) {
        // Using the application context keeps this object from holding on to the passed context,
        // such as an Activity.
        Context app = context.getApplicationContext();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** SSID of the connected WiFi without quotes, or null when not on WiFi. */
    public String getSSID() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Returns null before reading WifiInfo whenever the WiFi network is absent or not
        // connected.
        if (info == null || !info.isConnected()) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // Android reports "<unknown ssid>" when the SSID cannot be read, and that case is treated
        // the same as having no WiFi.
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // Android wraps UTF-8 SSIDs in double quotes, so "\"Home\"" becomes Home. The length check
        // stops a lone quote from reaching substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
