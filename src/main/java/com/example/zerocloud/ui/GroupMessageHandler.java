/*
 * Main-thread handler for the group message screen; obj is cast to ResultCode for every code, so
 * it must be one or null. Code -1 goes to shared error handling, and 1 creates and attaches the
 * adapter the first time, then refills it from the static messages list. Code 3 only logs that the
 * receipt was sent.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.adapter.GroupMessageAdapter;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;

class GroupMessageHandler extends Handler {
	final GroupMessageActivity activity;
	
	GroupMessageHandler(GroupMessageActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void handleMessage(Message message) {
		ResultCode resultCode = (ResultCode) message.obj;
		switch (message.what) {
		case -1:
			activity.handleErrorCode(resultCode, activity);
			break;
		case 1:
			if (activity.adapter == null) {
				activity.adapter = new GroupMessageAdapter(activity, GroupMessageActivity.messages);
				activity.listView.setAdapter(activity.adapter);
			}
			activity.adapter.replaceMessages(GroupMessageActivity.messages);
			break;
		case 3:
			Logger.logWarn("debug", "发送回执成功");
			break;
		default:
			break;
		}
	}
}
