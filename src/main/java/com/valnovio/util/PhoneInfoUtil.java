package com.valnovio.util;
public class PhoneInfoUtil {
    public static String getNetType() { return ""; }
    public static String getPhoneIP() { return ""; }
    public static String getWifiName() { return ""; }
    public static String getPhoneType() { return ""; }
    public static String getSystemVersion() { return ""; }
}
