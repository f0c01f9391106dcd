/*
 * Stand-in for the Weibo SDK's constants: the SDK isn't served by any registry. The error codes
 * are those the Weibo client answers with.
 */
package com.sina.weibo.sdk.constant;

public class WBConstants {
    public static class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
