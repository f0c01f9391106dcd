/*
 * Stand-in for the Weibo SDK's authorization listener: the SDK isn't served by any registry.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);
    void onWeiboException(WeiboException exception);
    void onCancel();
}
