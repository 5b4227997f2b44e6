/*
 * Sends the delete-group request through the data manager's service and posts the ResultCode to
 * the edit screen's handler, using code 3 on SUCCESS so EditGroupHandler can tell a deletion from
 * a submit, which posts 1.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.prot.message.UserIdPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * 删除组的后台线程
 * 
 */
class EditGroupDeleteRunnable implements BackgroundTask {
	final FuncEditGroupActivity activity;
	final UserIdPacket request;

	EditGroupDeleteRunnable(
			FuncEditGroupActivity activity,
			UserIdPacket request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void execute() {
		ResultCode result = null;
		// 调用接口方法
		try {
			// If execute throws, result stays null and is posted as failure code -1.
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
			msg.what = 3;
			activity.handler.sendMessage(msg);
			return;
		}
	}
}
