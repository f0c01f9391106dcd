package com.sina.weibo.sdk.api;
public class WebpageObject extends BaseMediaObject {
}
