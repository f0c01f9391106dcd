package com.valnovio.qkagamemobile.wxpay;

import com.valnovio.qkagamemobile.wbapi.LogoUtil;
import com.valnovio.qkagamemobile.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;

/**
 * Sends Lua's pay, share and subscribe requests to WeChat and holds the Lua callback that waits
 * for the answer; WXEntryActivity receives WeChat's answer and hands it on through onResume,
 * getAccessToken and subscribeOpenId.
 */
public class WXPay {
    // Must be the app id that WXEntryActivity uses, or WeChat's answers are not dispatched.
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID"; // 商户号
    private static final String API_KEY = "YOUR_WX_API_KEY"; // 商户 API 密钥, signs the PayReq

    /**
     * The flow that WXEntryActivity answers: 1 share, 2 pay, 3 login, 4 subscribe message.
     */
    public static int doType = 0;
    /**
     * The open id that the last confirmed subscribe message gave, "" after a cancel.
     */
    public static String subscribeOpenId = "";

    /**
     * Both are set by init; share and answer use them without a check.
     */
    private static AppActivity s_instance = null;
    private static IWXAPI api = null;
    /**
     * The Lua callback of the request WeChat has not answered yet, 0 when none; a new request
     * replaces it.
     */
    private static int luaCallbackFunction = 0;

    public static void init(AppActivity activity) {
        s_instance = activity;
        // false: WeChat does not check this app's signature.
        api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        // Registering must come before any sendReq.
        api.registerApp(APP_ID);
    }

    /**
     * Asks WeChat to pay the order that the server prepaid; the request is signed here with the
     * merchant key (MD5 of the sorted fields).
     */
    public static void pay(String prepayId, int callFunc) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        // The fixed package value WeChat expects for app pay; it is part of the signed text.
        req.packageValue = "Sign=WXPay";
        // 32 hex characters from a random UUID with its dashes removed.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds, not milliseconds, and signed as such.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Fields stay in ASCII order of their names with the key last; any change of order, name
        // or value gives a sign WeChat rejects.
        req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + API_KEY);
        send(req, 2, callFunc);
    }

    /**
     * Shares a web page; type "1" posts to the timeline (朋友圈), any other value to a chat.
     */
    public static void share(String type, String title, String content, String url, String logo, int callFunc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // LogoUtil.getPic picks the thumbnail as QQAPIUtil's logo does.
        msg.setThumbImage(LogoUtil.getPic(s_instance, logo));
        shareSend(type, msg, callFunc);
    }

    public static void shareText(String type, String title, String content, int callFunc) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(content));
        msg.title = title;
        msg.description = content;
        shareSend(type, msg, callFunc);
    }

    public static void shareImg(String type, String path, int callFunc) {
        // The full picture from path goes in the message.
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(LogoUtil.getBigPic(s_instance, path)));
        shareSend(type, msg, callFunc);
    }

    /**
     * Asks the user to accept one subscribe message; WXEntryActivity keeps the open id on confirm.
     */
    public static void sendSubscribeMessage(int scene, String templateID, String reserved, int callFunc) {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = templateID;
        req.reserved = reserved;
        // Type 4 tells WXEntryActivity to keep the open id on confirm.
        send(req, 4, callFunc);
    }

    /**
     * Gives WeChat's answer ("success", "cancel" or "fail") to the waiting callback, once; does
     * nothing while WeChat has not answered.
     */
    public static void onResume() {
        // send clears result, so an answer left from an earlier request is never given here.
        if (WXEntryActivity.result.length() > 0) {
            answer(WXEntryActivity.result);
        }
    }

    /**
     * Gives the login code, or "1" (cancel) / "2" (denied), to the waiting callback.
     */
    public static void getAccessToken(String code) throws UnsupportedEncodingException, JSONException {
        // The code is handed on as it comes; result plays no part.
        answer(code);
    }

    private static void shareSend(String type, WXMediaMessage msg, int callFunc) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // A null type also goes to a chat, since equals is called on the literal.
        req.scene = "1".equals(type) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        send(req, 1, callFunc);
    }

    /**
     * Clears the last answer, so that only WeChat's answer to this request reaches callFunc.
     */
    private static void send(BaseReq req, int type, int callFunc) {
        doType = type;
        luaCallbackFunction = callFunc;
        // Cleared before sendReq, so WeChat's answer cannot arrive and then be wiped.
        WXEntryActivity.result = "";
        // Milliseconds as text, so requests sent in different milliseconds differ.
        req.transaction = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    private static void answer(final String value) {
        final int callFunc = luaCallbackFunction;
        // 0 means answered already or nothing sent; a second onResume with the same result stops
        // here.
        if (callFunc == 0) {
            return;
        }
        // Cleared before posting, so a second answer cannot reach the handle released below.
        luaCallbackFunction = 0;
        s_instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callFunc, value);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callFunc);
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Two uppercase hex digits per byte, e.g. 10 gives "0A"; 16 bytes give 32
                // characters.
                hex.append(String.format("%02X", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so neither catch is reached in
            // practice.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
