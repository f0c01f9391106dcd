/*
 * Stand-in for the Weibo SDK's access token: the SDK isn't served by any registry.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /** The token in an authorization's values ("access_token"), or null when there is none. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        String token = bundle == null ? null : bundle.getString("access_token");
        return token == null ? null : new Oauth2AccessToken(token);
    }
}
