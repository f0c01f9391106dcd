package com.valnovio.qkagamemobile.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valnovio.qkagamemobile.wbapi.LogoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Static bridge between Lua and the QQ open SDK's share; init must run before any share call.
 */
public class QQAPIUtil {
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Both are set by init; share, shareImg and saveLogo use them without a check.
     */
    private static Activity _activity = null;
    private static Tencent mTencent = null;
    /**
     * Holds one Lua callback at a time, as WBShare does.
     */
    private static int luaCallbackFunction = 0;

    /**
     * Lua gets "1" when QQ has shared, "0" on cancel or error.
     */
    private static final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            callLua("1");
        }

        @Override
        public void onError(UiError e) {
            System.out.println("QQ share error " + e.errorCode + ": " + e.errorMessage);
            callLua("0");
        }

        @Override
        public void onCancel() {
            callLua("0");
        }
    };

    public static void init(Activity activity) {
        _activity = activity;
        mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
    }

    /**
     * Shares a web page; QQ gets the logo (found as LogoUtil.getPic finds it) as a local image file.
     */
    public static void share(String title, String content, String url, String logo, int callFunc) {
        // Replaces any earlier callback, which then gets no answer.
        luaCallbackFunction = callFunc;
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // saveLogo gives the path even when writing failed, so QQ may then find no image there.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, saveLogo(logo));
        mTencent.shareToQQ(_activity, params, shareListener);
    }

    /**
     * Shares the local image at path.
     */
    public static void shareImg(String path, int callFunc) {
        luaCallbackFunction = callFunc;
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path);
        mTencent.shareToQQ(_activity, params, shareListener);
    }

    /**
     * Hands QQ's answer to the share listener; false when the result isn't QQ's.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's onActivityResult, or shareListener never hears QQ's
        // answer.
        return Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    /**
     * Writes the logo to the external cache, where QQ can read it, and gives the file's path.
     */
    private static String saveLogo(String logo) {
        File file = new File(_activity.getExternalCacheDir(), "qq_share_logo.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 85; the file is overwritten on each share.
            LogoUtil.getPic(_activity, logo).compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    private static void callLua(final String result) {
        // Copied now, so a later share that replaces the field does not change which function this
        // event calls.
        final int callFunc = luaCallbackFunction;
        // queueEvent runs the call on the GL thread, where Lua must run.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callFunc, result);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callFunc);
            }
        });
    }
}
