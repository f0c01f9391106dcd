/*
 * Stand-in for the QQ open SDK's entry point: the SDK isn't served by any registry. QQ (package
 * com.tencent.mobileqq) is another app: a share is handed to its share activity for a result,
 * with the share params, "appid" and "packagename". QQ answers RESULT_CANCELED for a cancel, and
 * RESULT_OK for a share done, or with "errCode" (not 0), "errMsg" and "errDetail" for an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE_TO_QQ";
    private static final int REQUEST_QQ_SHARE = 10103;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is ignored in this stub.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Starts QQ's share activity for a result; when QQ can't be started, the listener gets an
     * error at once.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        intent.putExtra("packagename", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ can't be started", e.getMessage()));
        }
    }

    /**
     * Hands QQ's answer to a share to the listener; false when the result isn't a QQ share's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        int errCode = data == null ? 0 : data.getIntExtra("errCode", 0);
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (errCode == 0) {
            listener.onComplete(data);
        } else {
            listener.onError(new UiError(errCode, data.getStringExtra("errMsg"), data.getStringExtra("errDetail")));
        }
        return true;
    }
}
