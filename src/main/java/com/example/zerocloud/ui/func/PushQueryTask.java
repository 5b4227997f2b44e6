/*
 * Sends one BlockListPacket through the account's protocol client as a background task. It then
 * posts what 2 to the activity's handler on SUCCESS, or -1 with the ResultCode as obj otherwise.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.prot.message.BlockListPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class PushQueryTask implements BackgroundTask {
	final BlockListPacket request;
	final FuncPushNotifyActivity activity;

	PushQueryTask(FuncPushNotifyActivity activity, BlockListPacket request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void execute() {
		Message message;
		// Stays null if sendPacket throws, which lands in the -1 branch with a null obj.
		ResultCode result = null;
		try {
			result = activity.account.getProtocolClient().sendPacket(request);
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
			message.what = 2;
			activity.handler.sendMessage(message);
		}
	}
}
