/*
 * Background send of a receipt for activity.messageRequest through the protocol service's message
 * manager. SUCCESS posts what 3 to the handler; any other code, or null after an exception, posts
 * what -1 with that code as obj for error handling.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class GroupMessageRefreshTask implements BackgroundTask {
	final GroupMessageActivity activity;
	
	GroupMessageRefreshTask(GroupMessageActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void execute() {
		ResultCode notify = null;
		try {
			notify = activity.protocolService.getMessageManager().sendReceipt(activity.messageRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (notify != ResultCode.SUCCESS) {
			Message failedMessage = new Message();
			failedMessage.obj = notify;
			failedMessage.what = -1;
			activity.handler.sendMessage(failedMessage);
		} else {
			Message successMessage = new Message();
			successMessage.obj = notify;
			successMessage.what = 3;
			activity.handler.sendMessage(successMessage);
		}
	}
}
