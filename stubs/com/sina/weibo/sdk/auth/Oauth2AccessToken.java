package com.sina.weibo.sdk.auth;
import android.os.Bundle;
public class Oauth2AccessToken {
    public String getToken() { return ""; }
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) { return null; }
}
