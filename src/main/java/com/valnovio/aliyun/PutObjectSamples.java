package com.valnovio.aliyun;
import com.alibaba.sdk.android.oss.OSS;
import org.cocos2dx.lua.AppActivity;
public class PutObjectSamples {
    public static void setAppActivity(AppActivity activity) {}
    public PutObjectSamples(OSS oss, String bucket, String object, String localPath, int callback) {}
    public PutObjectSamples(OSS oss, String bucket, String id, String object, String localPath, int callback) {}
    public void asyncPutObjectFromLocalFile() {}
    public void asyncPutObjectFromLocalFileEx() {}
}
