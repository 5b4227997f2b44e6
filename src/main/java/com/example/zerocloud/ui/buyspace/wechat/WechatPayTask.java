package com.example.zerocloud.ui.buyspace.wechat;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.ui.TaskQueueThread;

/**
 * Hands a space purchase to WeChat Pay on the connection thread. It reports to the handler: 11
 * with Boolean.TRUE when WeChat took the app's request, 12 when WeChat cannot take it (the app is
 * not registered with WeChat), 13 when an exception was thrown. How the payment ends is answered
 * by WeChat to WXPayEntryActivity, and what the account gets is the server's business, so nothing
 * is granted here.
 */
public class WechatPayTask implements BackgroundTask {
	/** 微信开放平台的应用ID */
	static final String APP_ID = "YOUR_WECHAT_APP_ID";

	final Handler handler;
	final TaskQueueThread connectionThread;
	final com.b.a.b.g.a wxApi;

	public WechatPayTask(Handler handler, TaskQueueThread connectionThread, com.b.a.b.g.a wxApi) {
		this.handler = handler;
		this.connectionThread = connectionThread;
		this.wxApi = wxApi;
	}

	/**
	 * Queues the payment on the connection thread.
	 */
	public void start() {
		connectionThread.addTask(this);
	}

	@Override
	public void execute() {
		Message msg = new Message();
		try {
			// 向微信注册应用；没有微信时注册失败，无法支付
			if (wxApi.a(APP_ID)) {
				msg.what = 11;
				msg.obj = Boolean.TRUE;
			} else {
				msg.what = 12;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 13;
		}
		handler.sendMessage(msg);
	}
}
