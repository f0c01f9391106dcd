/*
 * Holds the Weibo app key, redirect address and permission scope that WBShare passes to the Weibo
 * SDK.
 */
package com.valnovio.qkagamemobile.wbapi;

public interface Constants {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY"; 	// 微博应用的 App Key
    public static final String REDIRECT_URL = "http://www.game.example";// 授权回调页
    /**
     * Joined into a single comma-separated string with no spaces.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," 
        +"friendships_groups_read,friendships_groups_write,statuses_to_me_read," 
        +"follow_app_official_microblog,invitation_write";
}
