/*
 * Runs the background tasks' results on the Handler's thread. For what 1 it copies
 * notifyRequest.name into activity.groups and shows the groups. For what 2 it shows a send-success
 * toast, and for -1 it passes the ResultCode in obj to handleErrorCode. Other values are ignored.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class PushMessageHandler extends Handler {
	final FuncPushNotifyActivity activity;

	PushMessageHandler(FuncPushNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ResultCode errcode = (ResultCode) msg.obj;
		switch (msg.what) {
		case 1:
			activity.groups = activity.notifyRequest.name;
			try {
				activity.showGroups(activity.groups);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			ToastUtil.showToast(activity.getApplicationContext(),
					activity.getString(R.string.gp_toast_sendsuccess));
			break;
		case -1:
			activity.handleErrorCode(errcode, activity);
			break;
		}
	}
}
