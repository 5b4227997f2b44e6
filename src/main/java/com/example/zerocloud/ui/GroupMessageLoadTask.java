/*
 * Background load of stored messages into activity.records and then into the static messages list,
 * followed by a what-1 message to the handler; that message is sent even if loading throws.
 */
package com.example.zerocloud.ui;

import android.os.Message;

class GroupMessageLoadTask implements BackgroundTask {
	final  GroupMessageActivity activity;

	GroupMessageLoadTask(GroupMessageActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void execute() {
		try {
			activity.records = activity.queryStoredMessages();
			GroupMessageActivity.messages = activity.convertToMessages(activity.records, activity.session);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
