/*
 * Sets up Bugly crash reporting and forwards the user id, scene tag and key/value user data from
 * the game to it. initBugly must run before the setters, because they pass _appActivity to the
 * SDK. setSceneTag also keeps the tag in sceneTag, and the crash callback reads it back so each
 * report carries it as "gameid" along with a text dump of the crash.
 */
package com.valnovio.bugly;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.QkaPublicUtil;
import org.json.JSONObject;

public class QkaBugly {
    static private String TAG = "Bugly";
    /**
     * Fallback app ID, used when initBugly receives an empty string.
     */
    private static String mAppId = "YOUR_BUGLY_APP_ID";// 这是每个游戏独有的ID
    private static int sceneTag = 0;

    public static AppActivity _appActivity = null;

    public static void initBugly(AppActivity activity, String appId) {
        _appActivity = activity;
        if (appId.length() == 0) {
            appId = mAppId;
        }
        System.out.println("init Tecent Bugly CrashReport!");

        String packageName = _appActivity.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(_appActivity);
        // Reports only from the main process, whose name equals the package name; if the name
        // cannot be read it is null and reporting stays on.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // The numeric version code, as a string, serves as the reported app version.
        String bundleID = String.valueOf(AppActivity.getAppVersionCode());
        strategy.setAppVersion(bundleID);

        String channel = QkaPublicUtil.getChannel(_appActivity);
        strategy.setAppChannel(channel);

        strategy.setAppReportDelay(2000);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack)
            {
                // Called when a crash is handled; the map is attached to the report as custom
                // data.
                LinkedHashMap<String,String> customDatas = new LinkedHashMap<String,String>();
                // Holds whatever setSceneTag stored last, or 0 if it was never called.
                customDatas.put("gameid",Integer.toString(sceneTag));
                return customDatas;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                try {
                    // Plain-text copy of the crash details, returned as UTF-8 bytes of extra data.
                    String extraMessage = "crashType: " + crashType + ";\n" + "errorType: " + errorType + "\n"
                            + "errorMessage: " + errorMessage + "\n" + "errorStack:" + errorStack;
                    return extraMessage.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        CrashReport.initCrashReport(_appActivity,appId,true,strategy);

    }

    /**
     * /proc/<pid>/cmdline holds the process name padded with NUL characters, and trim strips them
     * because they are below the space character; on any read error it returns null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static void setUserId(String userid) {
        CrashReport.setUserId(userid);
    }

    // 目前的是tag 作为场景
    public static void setSceneTag(int tag) {

        Log.d(TAG, "setSceneTag: " + tag);
        CrashReport.setUserSceneTag(_appActivity, tag);

        // Stored so the crash callback can put the same tag in "gameid".
        sceneTag = tag;

    }

    /**
     * Expects JSON such as {"key":"level","value":"3"}; bad JSON or a missing field throws, and
     * the error is only printed.
     */
    public static void putUserData(String userData) {
        try {
            JSONObject json = new JSONObject(userData);
            String key = json.getString("key");
            String value = json.getString("value");

            Log.d(TAG, "putUserData " + "key: " + key + " value: " + value );
            CrashReport.putUserData(_appActivity, key, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
