/*
 * Submits the activity's updateRequest through the account's updateInfo in the background. It
 * posts 0 on SUCCESS or -1 with the ResultCode to the activity's handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class SaveInfoTask implements BackgroundTask {

	PersonInfoActivity activity;

	SaveInfoTask(PersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {

		// Stays null if updateInfo throws, which sends -1.
		ResultCode result = null;
		try {
			result = activity.account
					.updateInfo(activity.updateRequest);
		} catch (Exception e1) {
			e1.printStackTrace();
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
