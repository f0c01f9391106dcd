package com.valnovio.qkagamemobile.wbapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token on the device, in the app's private preferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_access_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * The kept token, or null when none has been kept.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Bundle values = new Bundle();
        // With nothing kept, the token string is null.
        values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, null));
        return Oauth2AccessToken.parseAccessToken(values);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply writes in the background without blocking; only the token string is kept, so
        // readAccessToken gets no other field back.
        pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken()).apply();
    }
}
