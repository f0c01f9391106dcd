/*
 * Starts an asynchronous upload of the file at uploadFilePath to the bucket under testObject
 * through the OSS client. The request only names the path, so the file is read by the SDK. As with
 * the download, the constructor stores the data, each entry point picks the reply format, and both
 * callback branches end in callLua. callLua runs the Lua function on the GL thread through the
 * static activity, so setAppActivity has to have been called first.
 */
package com.valnovio.aliyun;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * One upload of a local file to the bucket under the object's name; the result goes to the Lua
 * callback on the GL thread, which is then released.
 */
public class PutObjectSamples
{
    /**
     * Shared by all instances and dereferenced by callLua on every result.
     */
    private static AppActivity _appActivity = null;

    private OSS oss;
    private String testBucket;
    /**
     * Echoed only in the Ex reply; null from the five-argument constructor and then printed as
     * "null".
     */
    private String Id;
    private String testObject;
    private String uploadFilePath;
    /**
     * Called once, then released inside callLua.
     */
    private int callback;

    public static void setAppActivity(AppActivity activity)
    {
        _appActivity = activity;
    }

    public PutObjectSamples(OSS client, String testBucket, String testObject, String uploadFilePath, int callback)
    {
        this(client, testBucket, null, testObject, uploadFilePath, callback);
    }

    public PutObjectSamples(OSS client, String testBucket, String Id, String testObject, String uploadFilePath, int callback)
    {
        this.oss = client;
        this.testBucket = testBucket;
        this.Id = Id;
        this.testObject = testObject;
        this.uploadFilePath = uploadFilePath;
        this.callback = callback;
    }

    /**
     * Reports "1" or "0" to Lua.
     */
    public void asyncPutObjectFromLocalFile()
    {
        asyncPut(false);
    }

    /**
     * Reports "1;Id;localPath" or "0;Id;localPath" to Lua.
     */
    public void asyncPutObjectFromLocalFileEx()
    {
        asyncPut(true);
    }

    private void asyncPut(final boolean isEx)
    {
        // The path is passed as is, so a missing or unreadable file shows up in onFailure.
        PutObjectRequest put = new PutObjectRequest(testBucket, testObject, uploadFilePath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result)
            {
                Log.d("PutObject", "UploadSuccess: " + testObject);
                // With Id "3" and path "/sdcard/a.png" the Ex reply is "1;3;/sdcard/a.png".
                callLua(isEx ? "1" + ";" + Id + ";" + uploadFilePath : "1");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException)
            {
                // Both exceptions are logged only when present; the reply is "0" either way.
                if (clientException != null)
                {
                    clientException.printStackTrace();
                }
                if (serviceException != null)
                {
                    Log.e("PutObject", "ErrorCode: " + serviceException.getErrorCode() + ", RawMessage: " + serviceException.getRawMessage());
                }
                callLua(isEx ? "0" + ";" + Id + ";" + uploadFilePath : "0");
            }
        });
    }

    private void callLua(final String result)
    {
        // SDK callbacks arrive off the GL thread, where Lua must run.
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, result);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        });
    }
}
