/*
 * Receives WeChat SDK callbacks in a short-lived Activity and forwards the outcome to WXPay
 * according to WXPay.doType. onCreate and onNewIntent both hand the incoming Intent to the API,
 * which then calls onReq or onResp. onResp writes a text result into the static result field,
 * calls into WXPay, and finishes the Activity.
 */
package com.valnovio.qkagamemobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.valnovio.qkagamemobile.wxpay.WXPay;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	private IWXAPI api;
	private Button gotoBtn, regBtn, launchBtn, checkBtn;
	private static final int TIMELINE_SUPPORTED_VERSION = Build.TIMELINE_SUPPORTED_SDK_INT;
	/**
	 * Holds "success", "cancel" or "fail" from the last response. It is static, so the value
	 * outlives this Activity after finish.
	 */
	public static String result = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored Intent so that getIntent returns the newest one rather than the one
		// that launched this instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	//微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		System.out.println(req.getType());
		switch (req.getType()) {
		}
	}
	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		System.out.println(resp.errCode);
		// WXPay.doType picks the flow: 2 pay, 3 login, 4 subscribe message; other values only set
		// result. Any error code other than a cancel counts as a failure.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "cancel";
			if (WXPay.doType == 2) { // 支付
				WXPay.onResume();
			} else if (WXPay.doType == 3) { // 登录
				// For login, a cancel is reported by passing "1" to getAccessToken in place of an
				// auth code, and failures pass "2".
				try {
					WXPay.getAccessToken("1");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (WXPay.doType == 4) { // 订阅消息
				WXPay.subscribeOpenId = "";
				WXPay.onResume();
			}
			break;
		// ERR_AUTH_DENIED shares the default branch. For doType 4, this branch only sets result.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		default:
			result = "fail";
			if (WXPay.doType == 2) { // 支付
				WXPay.onResume();
			} else if (WXPay.doType == 3) { // 登录
				try {
					WXPay.getAccessToken("2");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "success";
			Class cl = resp.getClass();
			Log.d("Tag", "cl.getName()\t" + cl.getName());
			if (WXPay.doType == 2) { // 支付
				WXPay.onResume();
			} else if (WXPay.doType == 3) { // 登录
				// The casts rely on the response type matching doType: 3 expects a SendAuth.Resp
				// carrying the auth code, and 4 expects a SubscribeMessage.Resp. A mismatched type
				// would throw ClassCastException.
				SendAuth.Resp authResp = (SendAuth.Resp)resp;
				String code = authResp.code; 
				Log.d("Tag", "code received");
				try {
					WXPay.getAccessToken(code);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (WXPay.doType == 4) { // 订阅消息
				SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
				// Any action other than "confirm" (compared ignoring case) is treated as a cancel:
				// result is set to "cancel" and subscribeOpenId is cleared.
				if (subscribeMsgResp.action.equalsIgnoreCase("confirm")) {
					// 用户同意订阅消息
					WXPay.subscribeOpenId = subscribeMsgResp.openId;
					WXPay.onResume();
				}
				else {
					result = "cancel";
					WXPay.subscribeOpenId = "";
					WXPay.onResume();
				}
			}
			break;
		}
		// Reached from every branch, so this Activity closes once onResp has handled a response.
		finish();
	}
}
