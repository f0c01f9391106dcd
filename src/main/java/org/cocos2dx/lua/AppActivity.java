/*
 * onCreate records the activity in a static field and sets up the utility, the OSS client and the
 * crash reporter. Results that other apps return are routed as they come in. onActivityResult
 * tries the utility before QQ. New intents and Weibo responses go to WBShare. onResume lets WXPay
 * deliver any WeChat answer waiting for Lua.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.valnovio.aliyun.AliYunClient;
import com.valnovio.bugly.QkaBugly;
import com.valnovio.qkagamemobile.qqapi.QQAPIUtil;
import com.valnovio.qkagamemobile.wbapi.WBShare;
import com.valnovio.qkagamemobile.wxpay.WXPay;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it sets up the helpers that Lua calls and hands them the results that
 * other apps send back.
 */
public class AppActivity extends Cocos2dxActivity implements IWeiboHandler.Response {
    /**
     * Static handle to the running activity; PhoneInfoUtil and getAppVersionCode read it, so it
     * must be set before they are called.
     */
    public static AppActivity _AppActivity = null;
    // Login info that the launching platform hands in as "login_params".
    public String _userLoginInfor = null;
    private QkaPublicUtil publicUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helpers below are initialised, so they can already reach it.
        _AppActivity = this;
        _userLoginInfor = getIntent().getStringExtra("login_params");
        publicUtil = new QkaPublicUtil();
        publicUtil.init(this, savedInstanceState);
        AliYunClient.init(this);
        QkaBugly.initBugly(this, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ only sees results that the utility did not claim.
        if (!publicUtil.onUtilActivityResult(requestCode, resultCode, data)) {
            QQAPIUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WBShare.onNewIntent(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        WBShare.onResponse(baseResp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after WeChat returns is when WXPay forwards its answer, once, to the waiting
        // Lua callback.
        WXPay.onResume();
    }

    public static int getAppVersionCode() {
        try {
            return _AppActivity.getPackageManager().getPackageInfo(_AppActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for "unknown" when the package lookup fails.
            return 0;
        }
    }

    /**
     * The file path behind a file Uri, or the media store's path behind a content Uri.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri, or one with no scheme, yields its path part directly.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Null when the query finds no row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
