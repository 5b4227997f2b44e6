/*
 * Updates the history screen from posted codes: -1 shows the error, 1 takes the notifies from
 * historyRequest and shows them, and 2 only tells the existing adapter that its data changed.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class HistoryHandler extends Handler {
	final FuncHistoryNotifyActivity activity;

	HistoryHandler(FuncHistoryNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ResultCode result = (ResultCode) msg.obj;
		switch (msg.what) {

		case -1: {
			activity.handleErrorCode(result, activity);
		}
			break;
		case 1: {
			activity.notifies = activity.historyRequest.getNotifies();
			// 显示历史信息
			try {
				// A failure while displaying is printed and swallowed.
				activity.showHistory(activity.notifies);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
			
		case 2: {
			activity.adapter.notifyDataSetChanged();
		}
			break;

		default:
			break;
		}
	}
}
