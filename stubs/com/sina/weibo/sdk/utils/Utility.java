package com.sina.weibo.sdk.utils;
public class Utility {
    public static String generateGUID() { return ""; }
}
