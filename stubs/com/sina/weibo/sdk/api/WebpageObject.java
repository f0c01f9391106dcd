/*
 * Stand-in for the Weibo SDK's web page object: the SDK isn't served by any registry.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
