/*
 * Keeps two static Alibaba Cloud OSS clients, one for uploads and one for downloads, both built
 * from STS temporary credentials against the same endpoint and bucket, and runs transfers whose
 * results reach Lua through a numeric callback handle. init must run first: it clears both clients
 * and stores the activity that createOSS later passes to OSSClient as its context. Lua then calls
 * updateOSS for each direction, which builds the client on the first call and only swaps its
 * credentials after that. Transfers are handed to PutObjectSamples or GetObjectSamples, and the
 * download paths first check that the object exists, replying "0" on the GL thread when it does
 * not.
 */
package com.valnovio.aliyun;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class AliYunClient
{
    /**
     * Used by upload and uploadFileEx; null until createOSS runs with isUp true, and reset to null
     * by init.
     */
    private static OSS upOss;
    /**
     * Used by both download methods; null until createOSS runs with isUp false.
     */
    private static OSS downOss;

    /**
     * Default endpoint; the system property qka.oss.endpoint replaces it each time a client is
     * built.
     */
    private final static String endpoint = "oss-cn-beijing.aliyuncs.com";
    private final static String qkaBucket = "qkagamebucket";
    public static AppActivity _appActivity = null;

    /**
     * Resetting both clients makes the next updateOSS build fresh ones instead of only refreshing
     * credentials.
     */
    public static void  init(AppActivity _instance)
    {
        _appActivity = _instance;
        upOss = null;
        downOss = null;
        PutObjectSamples.setAppActivity(_instance);
        GetObjectSamples.setAppActivity(_instance);
    }

    /**
     * Reports whether the client for the given direction exists; updateOSS uses this to choose
     * between building and refreshing.
     */
    public static boolean getAliyunState(boolean isUp)
    {
        boolean isCreate = false;
        if (isUp)
        {
            if (upOss != null)
                isCreate = true;
        }
        else
        {
            if (downOss != null)
                isCreate = true;
        }
        return isCreate;
    }

    /**
     * Builds a new client for the direction and replaces any existing one, so the five retries and
     * 15 s timeouts apply to every transfer made through it.
     */
    public static void createOSS(String accessKeyId, String accessKeySecret, String securityToken, boolean isUp)
    {
	    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

		ClientConfiguration conf = new ClientConfiguration();
	    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
	    conf.setSocketTimeout(15 * 1000); // socket超时15秒
	    conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
	    conf.setMaxErrorRetry(5); // 失败后最大重试次数5次

		// Turns on SDK logging on every call.
		OSSLog.enableLog();

		if (isUp)
		{
			upOss = new OSSClient(_appActivity, System.getProperty("qka.oss.endpoint", endpoint), credentialProvider, conf);
        }
        else
        {
            downOss = new OSSClient(_appActivity, System.getProperty("qka.oss.endpoint", endpoint), credentialProvider, conf);
        }
	}

    /**
     * Keeps the existing client and its configuration and swaps only the credentials, so the
     * client for that direction must already exist.
     */
    public static void updateCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken, boolean isUp)
    {
        if (isUp)
        {
            upOss.updateCredentialProvider(new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
        }
        else
        {
            downOss.updateCredentialProvider(new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
        }
    }

    /**
     * Entry point for credentials: the first updateOSS(id, secret, token, true) builds upOss, and
     * later calls with true only refresh its token.
     */
    public static void updateOSS(String accessKeyId, String accessKeySecret, String securityToken, boolean isUp)
	{                          
        if (getAliyunState(isUp))
        {
            updateCredentialProvider(accessKeyId, accessKeySecret, securityToken, isUp);
        }
        else
        {
            createOSS(accessKeyId, accessKeySecret, securityToken, isUp);
        }
    }

    /**
     * Starts the upload on a new thread; success and failure are reported to Lua by
     * PutObjectSamples.
     */
    public static void upload(final String uploadObject, final String localPath, final int callback)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Log.e("HJJ:", "PutObjectSamples" + uploadObject + "," + localPath +","+ callback);
                // The object key is uploadObject inside qkaBucket, read from localPath.
                PutObjectSamples putObjectSamples = new PutObjectSamples(upOss, qkaBucket, uploadObject, localPath, callback);
                putObjectSamples.asyncPutObjectFromLocalFile();
            }
        }).start();
    }


    /**
     * Downloads downloadObject into localPath, replying to Lua with "0" when the object is absent.
     */
    public static void download(final String downloadObject, final String localPath, final int callback)
    {

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Log.e("HJJ:", "GetObjectSamples:" + downloadObject + "," +localPath+","+callback);
                try {
                    // doesObjectExist is a blocking network request, which is one reason the whole
                    // check runs on its own thread.
                    if (downOss.doesObjectExist(qkaBucket, downloadObject)) {
                        Log.d("doesObjectExist", "object exist.");
                        GetObjectSamples getObjectSamples = new GetObjectSamples(downOss, qkaBucket, downloadObject, localPath, callback);
                        getObjectSamples.asyncGetObjectSample();
                    } else {
                        Log.e("doesObjectExist", "object does not exist: " + downloadObject );
                        // Lua functions must run on the GL thread, so the reply is queued onto the
                        // surface view instead of being called here.
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run()
                            {
                                Log.e("HJJ:", "call lua function back");
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "0");
                            }
                        });
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // A failed check, or no download client yet, reports "0" as well.
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run()
                        {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "0");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Unlike upload, this starts the transfer on the calling thread, and it passes Id through to
     * PutObjectSamples.
     */
    public static void uploadFileEx(String Id,final String uploadObject, final String localPath, final int callback)
    {
        PutObjectSamples putObjectSamples = new PutObjectSamples(upOss, qkaBucket,Id,uploadObject, localPath, callback);
        putObjectSamples.asyncPutObjectFromLocalFileEx();
    }


    /**
     * Works like download, but every reply has the form "status;Id;localPath" and is posted with
     * runOnGLThread.
     */
    public static void downloadFileEx(final String Id,final String downloadObject, final String localPath, final int callback)
    {

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Log.e("qka:", "GetObjectSamples:" + downloadObject + "," +localPath+","+callback);
                try {
                    if (downOss.doesObjectExist(qkaBucket, downloadObject)) {
                        Log.d("doesObjectExist", "object exist.");
                        GetObjectSamples getObjectSamples = new GetObjectSamples(downOss, qkaBucket,Id, downloadObject, localPath, callback);
                        getObjectSamples.asyncGetObjectSampleEx();
                    } else {
                        Log.e("doesObjectExist", "object does not exist: " + downloadObject );
                        _appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // With Id "7" and localPath "/sdcard/a.png", Lua receives
                                // "0;7;/sdcard/a.png".
                                String ags =  "0" + ";" + Id + ";" + localPath;
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, ags);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    _appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "0" + ";" + Id + ";" + localPath);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                }
            }
        }).start();
    }

}
