package com.sina.weibo.sdk.api.share;
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
