/*
 * Stand-in for the Weibo SDK's share API: the SDK isn't served by any registry.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();
    boolean isWeiboAppSupportAPI();
    int getWeiboAppSupportAPI();
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
