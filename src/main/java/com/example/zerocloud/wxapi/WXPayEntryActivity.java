/*
 * onCreate builds wxApi, passes it the launch intent with this activity as the callback target,
 * calls a on it with the app id, then starts a WechatPayTask sharing handler, connectionThread and
 * wxApi. Messages sent to handler reach PayResultHandler, which only logs them, and the response
 * overload of a logs resp.a and, when resp.a() returns 5, resp.b as well.
 */
package com.example.zerocloud.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.buyspace.wechat.WechatPayTask;
import com.example.zerocloud.utils.Logger;

public class WXPayEntryActivity extends BaseActivity implements
		com.b.a.b.g.b {

	WechatPayTask payTask;
	private com.b.a.b.g.a wxApi;
	private Handler handler = new PayResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = com.b.a.b.g.c.a(this, "YOUR_WECHAT_APP_ID");
		wxApi.a(getIntent(), this);
		initVibratorAndComparator();
		initChoiceLists();
	}

	/**
	 * 如果WXEntryActivity是SingleTask或者SingleTop就必须在这里重写onNewIntent，否则不能通信
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		/** 将Intent交给微信API处理，实现和微信客户端的通信 */
		wxApi.a(intent, this);
	}

	@Override
	public void a(com.b.a.b.d.a req) {
	}

	private void initChoiceLists() {
		// Must run after wxApi is assigned in onCreate, since the task receives that reference
		// when it is constructed.
		payTask = new WechatPayTask(handler, connectionThread, wxApi);
		payTask.start();
	}

	private void initVibratorAndComparator() {
		wxApi.a("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void a(com.b.a.b.d.b resp) {

		Logger.logDebug("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.a);

		/** 类型为5时输出回调结果 */
		if (resp.a() == 5) {
			/** resp的errCode参数 */
			int resboolean = resp.a;
			String resString = resp.b;
			Logger.logDebug("支付结果", "支付回调了= " + resboolean + "  -  " + resString);
		}
	}
}
