/*
 * Logs result messages for the pay screen by msg.what: 11 reads a Boolean from msg.obj, 12 and 13
 * read nothing, and any other code is ignored.
 */
package com.example.zerocloud.wxapi;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.utils.Logger;

class PayResultHandler extends Handler {
	final WXPayEntryActivity activity;

	PayResultHandler(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		/** 成功调用 */
		case 11:
			// Code 11 requires a non-null Boolean in msg.obj; a null or another type throws during
			// unboxing or the cast.
			boolean isSucceed = (Boolean) msg.obj;
			Logger.logDebug("支付结果", "成功调用" + "-" + isSucceed);
			break;

		/** 失败调用 */
		case 12:
			Logger.logDebug("支付结果", "失败调用");
			break;

		/** 异常调用 */
		case 13:
			Logger.logDebug("支付结果", "出现了异常");
			break;

		default:
			break;
		}
	}
}
