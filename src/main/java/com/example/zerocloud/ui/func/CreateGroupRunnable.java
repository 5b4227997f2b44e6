/*
 * Runs the create-group request through the data manager's service and reports to the activity's
 * handler, carrying the ResultCode in obj: code 1 on SUCCESS, which CreateGroupHandler answers by
 * reloading the list and closing, and -1 for anything else.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.prot.message.EntryListPacket2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * 创建组的后台线程
 * 
 */
class CreateGroupRunnable implements BackgroundTask {
	final FuncCreateGroupActivity activity;
	final EntryListPacket2 request;

	CreateGroupRunnable(FuncCreateGroupActivity activity,
			EntryListPacket2 request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void execute() {
		// 记录协议返回码
		ResultCode result = null;
		// 调用接口方法
		try {
			// An exception leaves result null, which fails the SUCCESS check below and is reported
			// as -1.
			result = activity.dataManager.getService().execute(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判断协议执行是否成功
		if (result != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = -1;
			activity.handler.sendMessage(msg);
			return;
		} else {
			Message msg = new Message();
			msg.obj = result;
			msg.what = 1;
			activity.handler.sendMessage(msg);
			return;
		}
	}
}
