package com.valnovio.aliyun;
import com.alibaba.sdk.android.oss.OSS;
import org.cocos2dx.lua.AppActivity;
public class GetObjectSamples {
    public static void setAppActivity(AppActivity activity) {}
    public GetObjectSamples(OSS oss, String bucket, String object, String localPath, int callback) {}
    public GetObjectSamples(OSS oss, String bucket, String id, String object, String localPath, int callback) {}
    public void asyncGetObjectSample() {}
    public void asyncGetObjectSampleEx() {}
}
