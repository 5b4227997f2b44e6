/*
 * Submits the group revision packet through the data manager's service and posts the ResultCode to
 * the edit screen's handler: code 1 on SUCCESS, which EditGroupHandler answers by reloading the
 * list and closing, and -1 otherwise.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.prot.message.RevisionItemsPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * 提交信息的后台线程
 * 
 */
class EditGroupSubmitRunnable implements BackgroundTask {
	final FuncEditGroupActivity activity;
	final RevisionItemsPacket request;

	EditGroupSubmitRunnable(FuncEditGroupActivity activity,
			RevisionItemsPacket request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void execute() {
		ResultCode result = null;
		// 调用接口方法
		try {
			// Any exception leaves result null, so it is reported as -1.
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
