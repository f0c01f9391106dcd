/*
 * Shares text, an image and optionally a web page card through the Weibo client, and reports the
 * result to a Lua function. init must run first, because it stores the Activity and creates and
 * registers the share API that share, shareImg and shareSend use. A share call records the Lua
 * callback handle in a static field. The result reaches Lua later through onResponse, which sends
 * "1" for success and "0" for cancel or failure. If the installed client lacks the needed support,
 * Lua gets "-99" at once instead. Each of these paths releases the Lua handle after calling it.
 */
package com.valnovio.qkagamemobile.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class WBShare{
	private static AssetManager assets = null;
	private static IWeiboShareAPI mWeiboShareAPI = null;
	private static Activity s_instance = null;
	private static IWeiboHandler.Response response = null;
	/**
	 * Handle of the Lua function given to the latest share or shareImg call. A new call overwrites
	 * it, so only the most recent request receives a result.
	 */
	private static int luaCallbackFunction = 0;
	
	public static void init(Activity out_instance, Bundle savedInstanceState) {
		s_instance = out_instance;
    	mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(s_instance, Constants.APP_KEY);
    	mWeiboShareAPI.registerApp();
		// Shows a toast for each result and never calls Lua. It is only handed to
		// handleWeiboResponse in the saved-state case below.
		response = new IWeiboHandler.Response() {
			@Override
			public void onResponse(BaseResponse baseResp) {
				System.out.println("回调");
				switch (baseResp.errCode) {
				case WBConstants.ErrorCode.ERR_OK:
					Toast.makeText(s_instance, "分享成功。", Toast.LENGTH_LONG).show();
					break;
				case WBConstants.ErrorCode.ERR_CANCEL:
					Toast.makeText(s_instance, "分享取消", Toast.LENGTH_LONG).show();
					break;
				case WBConstants.ErrorCode.ERR_FAIL:
					Toast.makeText(s_instance, "分享错误" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		// A non-null savedInstanceState means the Activity is being recreated, so a Weibo response
		// may still sit in its Intent.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(s_instance.getIntent(), response);
		}		
	}

	public static void share(String title, String content, String url, String defaultText, String logo, int callFunc) {
		luaCallbackFunction = callFunc;
		// 检查微博客户端是否支持分享接口
		boolean isSupport = mWeiboShareAPI.isWeiboAppSupportAPI();
		// Stays 0 when the client reports no support, so the check below fails either way.
		int supportApi = 0;
		if (isSupport) {
			supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
		}
		// Multi-message sharing needs client API level 10351 or higher. A client reporting 10350,
		// for example, gets "-99".
		if (supportApi >= 10351 && isSupport) { // 客户端支持多消息分享
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = getTextObj(defaultText);
			// The same logo feeds both the full image and the card thumbnail: getImageObj loads it
			// through getBigPic and getWebpageObj through getPic.
			weiboMessage.imageObject = getImageObj(logo);
			weiboMessage.mediaObject = getWebpageObj(title, content, url, logo);
			shareSend(weiboMessage);
		} else { // 不支持时通知 Lua 回调 -99
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "-99");
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
		}
	}

	/**
	 * Follows the same flow as share but without the web page card. Because path goes to
	 * getBigPic, it may be a plain file path.
	 */
	public static void shareImg(String path, String defaultText, int callFunc) {
		luaCallbackFunction = callFunc;
		// 检查微博客户端是否支持分享接口
		boolean isSupport = mWeiboShareAPI.isWeiboAppSupportAPI();
		int supportApi = 0;
		if (isSupport) {
			supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
		}
		if (supportApi >= 10351 && isSupport) { // 客户端支持多消息分享
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = getTextObj(defaultText);
			weiboMessage.imageObject = getImageObj(path);
			shareSend(weiboMessage);
		} else { // 不支持时通知 Lua 回调 -99
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "-99"); 
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
		}
	}

	public static void shareSend(WeiboMultiMessage weiboMessage) {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(s_instance, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
		// With no saved token an empty string is sent. The listener below stores any new token
		// delivered to onComplete.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(s_instance.getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(s_instance, request, authInfo, token, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException exception) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				// Saving the token here lets later shareSend calls read it back through
				// readAccessToken.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(s_instance.getApplicationContext(), newToken);
				Toast.makeText(s_instance.getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {}
		});
		
	}

	private static TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}
	
	private static WebpageObject getWebpageObj(String title, String content, String url, String logo) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;
		Bitmap bmp = LogoUtil.getPic(s_instance, logo);
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = url;
		return mediaObject;
	}
	
	private static ImageObject getImageObj(String logo) {
		ImageObject imageObject = new ImageObject();
		Bitmap bmp = LogoUtil.getBigPic(s_instance, logo);
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	/**
	 * Hands the delivered Intent to the SDK with appActivity as the response handler, instead of
	 * the toast listener built in init.
	 */
	public static void onNewIntent(Intent intent, AppActivity appActivity) {
		System.out.println("onNewIntent");
		mWeiboShareAPI.handleWeiboResponse(intent, appActivity);
	}

	/**
	 * Turns the SDK result into the Lua callback: ERR_OK sends "1", and cancel or failure send
	 * "0". For any other code, Lua is not called and the handle is not released.
	 */
	public static void onResponse(BaseResponse baseResp) {
		System.out.println("回调");
		switch (baseResp.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "1");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "0");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "0");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
				break;
		}
	}
}
