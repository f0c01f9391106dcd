/*
 * Stand-in for the Weibo SDK's share message (text, image and one media object): the SDK isn't
 * served by any registry.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
