/*
 * Sends the activity's shared notifyRequest packet in the background. It signals the handler with
 * what 1 on SUCCESS, and the handler then reads notifyRequest.name from that same object; any
 * other result sends -1 with the ResultCode.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class PushStatusTask implements BackgroundTask {
	final FuncPushNotifyActivity activity;

	PushStatusTask(FuncPushNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		Message message;
		ResultCode result = null;
		try {
			result = activity.account.getProtocolClient().sendPacket(
					activity.notifyRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != ResultCode.SUCCESS) {
			message = new Message();
			message.obj = result;
			message.what = -1;
			activity.handler.sendMessage(message);
		} else {
			message = new Message();
			message.obj = result;
			message.what = 1;
			activity.handler.sendMessage(message);
		}
	}
}
