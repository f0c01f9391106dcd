package com.valnovio.qkagamemobile.wbapi;
import android.content.Context;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
public class AccessTokenKeeper {
    public static Oauth2AccessToken readAccessToken(Context context) { return null; }
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {}
}
