/*
 * Executes the activity's groupListRequest through the data manager's service and posts 1 on
 * SUCCESS or -1 otherwise. GroupManageHandler then reads groupList from that same request object,
 * so the request must stay the same object between the two steps.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * 获取所有组信息的后台线程
 * 
 */
class GroupManageLoadRunnable implements BackgroundTask {
	final FuncGroupManageActivity activity;

	GroupManageLoadRunnable(FuncGroupManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		// 记录协议返回码
		ResultCode result = null;
		// 调用接口方法
		try {
			// An exception leaves result null, which is reported as -1.
			result = activity.dataManager.getService().execute(activity.groupListRequest);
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
