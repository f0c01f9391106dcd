package com.valnovio.qkagamemobile.wxpay;
import java.io.UnsupportedEncodingException;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
public class WXPay {
    public static int doType = 0;
    public static String subscribeOpenId = "";
    public static void init(AppActivity activity) {}
    public static void pay(String prepayId, int callFunc) {}
    public static void share(String type, String title, String content, String url, String logo, int callFunc) {}
    public static void shareText(String type, String title, String content, int callFunc) {}
    public static void shareImg(String type, String path, int callFunc) {}
    public static void sendSubscribeMessage(int scene, String templateID, String reserved, int callFunc) {}
    public static void onResume() {}
    public static void getAccessToken(String code) throws UnsupportedEncodingException, JSONException {}
}
