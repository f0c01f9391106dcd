package com.valnovio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.cocos2dx.lua.AppActivity;

/**
 * Facts about the device and its network, read through the running game activity.
 */
public class PhoneInfoUtil {
    /**
     * Android's value when the SSID is not known or may not be read.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * The kind of the active network: "wifi", "2G", "3G", "4G" or "5G" for mobile data ("mobile"
     * when the generation is unknown), "other" for any other kind, "none" without a connection.
     */
    public static String getNetType() {
        NetworkInfo info = activeNetwork();
        // getActiveNetworkInfo gives null when there is no active network.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Ethernet, bluetooth and the like all count as "other".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            // These constants are compile-time ints, so newer ones such as GSM and NR cause no
            // trouble on older releases.
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // Calls over wifi (IWLAN) count as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "mobile";
        }
    }

    /**
     * This device's IPv4 address on the active network: wifi's own address on wifi, otherwise the
     * first IPv4 address of an interface that is up and not loopback; "" without a connection.
     */
    public static String getPhoneIP() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            int ip = wifiInfo().getIpAddress();
            // The address is kept as an int with its first byte lowest.
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        try {
            // Interfaces come in the system's order, and the first match wins.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!face.isUp() || face.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // IPv6 addresses are skipped.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The name (SSID) of the connected wifi without its quotes, or "" when no wifi is connected.
     */
    public static String getWifiName() {
        WifiInfo info = wifiInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The length check keeps a lone quote from being taken for a pair; "\"Home\"" gives Home,
        // and an unquoted name is kept as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The device model, e.g. "Pixel 7". */
    public static String getPhoneType() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "14". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private static NetworkInfo activeNetwork() {
        // AppActivity._AppActivity must be set before any of these methods is called.
        ConnectivityManager cm = (ConnectivityManager) AppActivity._AppActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    private static WifiInfo wifiInfo() {
        WifiManager wifi = (WifiManager) AppActivity._AppActivity.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo();
    }
}
