/*
 * Stand-in for the Weibo SDK's utilities: the SDK isn't served by any registry.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    /** A new random identifier. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
