/*
 * Receives the outcome posted by CreateGroupRunnable and updates the create-group screen: code -1
 * closes the loading dialog and shows the error, code 1 closes it, reloads the group management
 * list and finishes the screen.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class CreateGroupHandler extends Handler {
	final FuncCreateGroupActivity activity;

	CreateGroupHandler(FuncCreateGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Null when the service call threw, which the runnable reports as -1.
		ResultCode result = (ResultCode) msg.obj;
		switch (msg.what) {

		case -1: {
			activity.loadingDialog.dismiss();
			activity.handleErrorCode(result, activity);
		}
			break;
		case 1: {
			activity.loadingDialog.dismiss();
			try {
				FuncGroupManageActivity.instance.loadGroupList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 结束界面
			activity.finish();
		}
			break;

		default:
			break;
		}
	}
}
