/*
 * Sends the old password, new password and hint from ModifyPwdActivity to the server. It posts 0
 * on SUCCESS or -1 with the ResultCode to the activity's handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class ModifyPwdTask implements BackgroundTask {

	ModifyPwdActivity activity;

	ModifyPwdTask(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		ResultCode result = ResultCode.SUCCESS;
		try {
			result = activity.clientInfo.modifyPassword(
					activity.oldPassword, activity.newPassword,
					activity.passwordHint);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception becomes a null result, which still takes the -1 path.
			result = null;
		}

		if (result != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}

}
