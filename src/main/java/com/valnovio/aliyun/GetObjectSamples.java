/*
 * Starts an asynchronous download through the OSS client and streams the object's body into a
 * local file. The SDK calls back on its own thread, and the outcome becomes a single string for a
 * Lua function. The constructor only stores the request data. Each public entry point picks the
 * reply format and shares asyncGet. Both callback branches end in callLua, which posts to the GL
 * thread through the static activity, so setAppActivity must have run before any result arrives.
 */
package com.valnovio.aliyun;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * One download of an object from the bucket into a local file; the result goes to the Lua
 * callback on the GL thread, which is then released.
 */
public class GetObjectSamples
{
    /**
     * Shared by every instance; callLua dereferences it on each result.
     */
    private static AppActivity _appActivity = null;

    private OSS oss;
    private String testBucket;
    /**
     * Only echoed back in the Ex reply; the five-argument constructor leaves it null, which string
     * concatenation prints as "null".
     */
    private String Id;
    private String testObject;
    private String downloadFilePath;
    /**
     * Lua function handle; callLua releases it right after the call, so it serves a single report.
     */
    private int callback;

    public static void setAppActivity(AppActivity activity)
    {
        _appActivity = activity;
    }

    public GetObjectSamples(OSS client, String testBucket, String testObject, String downloadFilePath, int callback)
    {
        // Id is null here, so this form suits the plain reply.
        this(client, testBucket, null, testObject, downloadFilePath, callback);
    }

    public GetObjectSamples(OSS client, String testBucket, String Id, String testObject, String downloadFilePath, int callback)
    {
        this.oss = client;
        this.testBucket = testBucket;
        this.Id = Id;
        this.testObject = testObject;
        this.downloadFilePath = downloadFilePath;
        this.callback = callback;
    }

    /**
     * Reports "1" or "0" to Lua.
     */
    public void asyncGetObjectSample()
    {
        asyncGet(false);
    }

    /**
     * Reports "1;Id;localPath" or "0;Id;localPath" to Lua.
     */
    public void asyncGetObjectSampleEx()
    {
        asyncGet(true);
    }

    private void asyncGet(final boolean isEx)
    {
        // Only bucket and key are set, so the whole object is fetched.
        GetObjectRequest get = new GetObjectRequest(testBucket, testObject);
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result)
            {
                // The body is read here, on the SDK's thread, and written over the local file.
                String state = "1";
                InputStream in = result.getObjectContent();
                try {
                    // Opening replaces any existing file; an open failure is an IOException and so
                    // turns the state to "0".
                    OutputStream out = new FileOutputStream(downloadFilePath);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        // read returns -1 only at the end of the body; len can be shorter than the
                        // buffer, so only that many bytes are written.
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // Closes the file even when a read or write throws; the exception then
                        // reaches the catch below.
                        out.close();
                    }
                    Log.d("GetObject", "DownloadSuccess: " + testObject);
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "0";
                } finally {
                    // The body stream is closed on every path; a failed close is only logged and
                    // leaves the state as it was.
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // With Id "7" and path "/sdcard/a.bin", a good copy sends "1;7;/sdcard/a.bin" and
                // the plain form sends just "1".
                callLua(isEx ? state + ";" + Id + ";" + downloadFilePath : state);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException)
            {
                // Either exception may be null, and each is logged only when present; Lua gets "0"
                // in any case.
                if (clientException != null)
                {
                    clientException.printStackTrace();
                }
                if (serviceException != null)
                {
                    Log.e("GetObject", "ErrorCode: " + serviceException.getErrorCode() + ", RawMessage: " + serviceException.getRawMessage());
                }
                callLua(isEx ? "0" + ";" + Id + ";" + downloadFilePath : "0");
            }
        });
    }

    private void callLua(final String result)
    {
        // The SDK calls back off the GL thread, and Lua has to run on it.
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
