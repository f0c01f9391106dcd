/*
 * Stand-in for the Weibo SDK's handler interfaces: the SDK isn't served by any registry.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
