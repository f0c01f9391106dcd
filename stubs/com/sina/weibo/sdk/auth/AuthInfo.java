/*
 * Stand-in for the Weibo SDK's app identity (app key, redirect page, scope): the SDK isn't
 * served by any registry.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class AuthInfo {
    private final Bundle bundle = new Bundle();

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        bundle.putString("appKey", appKey);
        bundle.putString("redirectUri", redirectUrl);
        bundle.putString("scope", scope);
        bundle.putString("packagename", context.getPackageName());
    }

    /** The identity as it is handed to the Weibo client. */
    public Bundle getAuthBundle() {
        return bundle;
    }
}
