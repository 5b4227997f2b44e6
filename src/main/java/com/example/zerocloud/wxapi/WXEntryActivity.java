/*
 * Hands every intent the activity receives to wxApi, built in onCreate by c.a, with itself as the
 * callback target. The two a overloads from com.b.a.b.g.b are those callbacks, and both only log:
 * the request overload for codes 3 and 4, the response overload a label picked from resp.a.
 */
package com.example.zerocloud.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.b.a.b.g.c;
import com.example.zerocloud.ui.BaseActivity;

/**
 *         微信回调界面，非支付界面
 */
public class WXEntryActivity extends BaseActivity implements com.b.a.b.g.b {
	/**
	 * 微信API对象
	 */
	com.b.a.b.g.a wxApi;

	/**
	 * 生命周期方法，初始化微信API
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 创建微信API对象 */
		wxApi = c.a(this, "YOUR_WECHAT_APP_ID", false);

		/** 将Intent交给微信API处理，实现和微信客户端的通信 */
		wxApi.a(getIntent(), this);
	}

	/**
	 * 如果WXEntryActivity是SingleTask或者SingleTop就必须在这里重写onNewIntent，否则不能通信
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent runs first so later getIntent calls return this intent instead of the launch
		// one; wxApi is already set, since onCreate always runs before onNewIntent.
		setIntent(intent);
		/** 将Intent交给微信API处理，实现和微信客户端的通信 */
		wxApi.a(intent, this);
	}

	/**
	 * 处理微信发送的请求
	 */
	@Override
	public void a(com.b.a.b.d.a req) {
		// Only codes 3 and 4 are logged; any other value leaves the switch with no effect.
		switch (req.a()) {
		case 3:
			Log.e("req", "result=COMMAND_GETMESSAGE_FROM_WX");
			break;
		case 4:
			Log.e("req", "result=COMMAND_GETMESSAGE_FROM_WX");
			break;
		}
	}

	/**
	 * 处理微信返回的响应
	 */
	@Override
	public void a(com.b.a.b.d.b resp) {
		String result = "";
		// Every case and the default assign result, so the initial empty string is never logged;
		// codes outside 0 to -5 log "errcode_unknown".
		switch (resp.a) {
		case 0:
			result = "errcode_success";
			break;
		case -1:
			result = "errcode_success";
			break;
		case -2:
			result = "errcode_cancel";
			break;
		case -3:
			result = "errcode_failed";
			break;
		case -4:
			result = "errcode_deny";
			break;
		case -5:
			result = "errcode_UNSUPPORT";
			break;
		default:
			result = "errcode_unknown";
			break;
		}

		Log.e("response", "result=" + result);
	}
}
