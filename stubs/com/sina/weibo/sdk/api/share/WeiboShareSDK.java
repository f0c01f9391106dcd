package com.sina.weibo.sdk.api.share;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() { return true; }
            public boolean isWeiboAppSupportAPI() { return false; }
            public int getWeiboAppSupportAPI() { return 0; }
            public boolean sendRequest(Activity a, SendMultiMessageToWeiboRequest r, AuthInfo i, String t, WeiboAuthListener l) { return false; }
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) { return false; }
        };
    }
}
