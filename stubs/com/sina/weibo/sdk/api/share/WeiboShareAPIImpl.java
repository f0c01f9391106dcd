/*
 * Stand-in for the Weibo SDK's share API: the SDK isn't served by any registry. The Weibo client
 * (package com.sina.weibo) is another app: a share is handed to its share activity in an intent
 * (images as JPEG bytes), and the client answers by opening the calling activity again with
 * "_weibo_resp_errcode" and "_weibo_resp_errstr".
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboShareAPIImpl implements IWeiboShareAPI {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String ACTION_REGISTER = "com.sina.weibo.sdk.action.REGISTER";
    static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

    private final Context context;
    private final String appKey;

    WeiboShareAPIImpl(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** Tells the Weibo client which app key this package shares with. */
    @Override
    public boolean registerApp() {
        Intent intent = new Intent(ACTION_REGISTER).setPackage(WEIBO_PACKAGE);
        intent.putExtra("_weibo_appKey", appKey);
        intent.putExtra("_weibo_appPackage", context.getPackageName());
        context.sendBroadcast(intent);
        return true;
    }

    /** True when the Weibo client is installed. */
    @Override
    public boolean isWeiboAppSupportAPI() {
        return getWeiboAppSupportAPI() != -1;
    }

    /** The installed client's version code, or -1 when it isn't installed. */
    @Override
    public int getWeiboAppSupportAPI() {
        try {
            return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Starts the client's share activity with the message; when it can't be started, the
     * listener gets a WeiboException and false is returned.
     */
    @Override
    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
        intent.putExtras(authInfo.getAuthBundle());
        intent.putExtra("_weibo_appPackage", activity.getPackageName());
        intent.putExtra("_weibo_token", token);
        intent.putExtra("_weibo_transaction", request.transaction);
        WeiboMultiMessage message = request.multiMessage;
        if (message.textObject != null) {
            intent.putExtra("_weibo_text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_image", message.imageObject.imageData);
        }
        BaseMediaObject media = message.mediaObject;
        if (media != null) {
            intent.putExtra("_weibo_media_identify", media.identify);
            intent.putExtra("_weibo_media_title", media.title);
            intent.putExtra("_weibo_media_description", media.description);
            intent.putExtra("_weibo_media_url", media.actionUrl);
            intent.putExtra("_weibo_media_thumb", media.thumbData);
            if (media instanceof ImageObject) {
                intent.putExtra("_weibo_media_image", ((ImageObject) media).imageData);
            }
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
            return false;
        }
    }

    /** Hands the client's answer in the intent to the response; false when the intent has none. */
    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (!intent.hasExtra("_weibo_resp_errcode")) {
            return false;
        }
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra("_weibo_resp_errcode", -1);
        resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
        response.onResponse(resp);
        return true;
    }
}
