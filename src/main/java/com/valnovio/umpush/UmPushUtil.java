package com.valnovio.umpush;

/**
 * Keeps the token that the push service gave this device.
 */
public class UmPushUtil {
    /**
     * "" until setDeviceToken is called.
     */
    public static String deviceToken = "";

    public static void setDeviceToken(String deviceToken) {
        UmPushUtil.deviceToken = deviceToken;
    }
}
