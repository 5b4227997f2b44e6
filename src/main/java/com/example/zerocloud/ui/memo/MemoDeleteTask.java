/*
 * Background task run on the list activity's connection thread. It deletes selectedMemo from the
 * "MP" group through FileOperations and reports to the list handler: what 0 on success, and -1
 * with the result code otherwise.
 */
package com.example.zerocloud.ui.memo;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class MemoDeleteTask implements BackgroundTask {
	
	final MemoListActivity activity;
	
	MemoDeleteTask(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		ResultCode result = null;
		try {
			result = activity.memoManager.deleteFile(activity.selectedMemo, "MP"); //执行删除操作
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An exception leaves result null, which is not SUCCESS, so it is reported as a failure
		// with a null code.
		if (result != ResultCode.SUCCESS) {
			Message message = new Message();
			message.what = -1;
			message.obj = result;
			activity.handler.sendMessage(message);
		} else {
			Message message = new Message();
			message.what = 0;
			message.obj = result;
			activity.handler.sendMessage(message);
		}
	}
	
}
