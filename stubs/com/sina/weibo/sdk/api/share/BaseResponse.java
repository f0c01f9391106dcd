/*
 * Stand-in for the Weibo SDK's response: the SDK isn't served by any registry. It holds what the
 * Weibo client sends back.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
