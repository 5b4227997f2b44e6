/*
 * Runs dataManager.query for the activity's space on the connection thread and reports back
 * through the activity's handler. It sends what 0 on SUCCESS and what -1 with the ResultCode
 * otherwise.
 */
package com.example.zerocloud.ui.graphical;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class QueryDataTask implements BackgroundTask {
	final GraphicalActivity activity;

	QueryDataTask(GraphicalActivity activity) {
		this.activity = activity;
	}

	@Override
  public void execute() {
		ResultCode result = null;
		try {
			result = this.activity.dataManager.query(this.activity.spaceType, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    // An exception leaves result null, which takes the -1 branch with a null obj.
    if (result != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = -1;
			this.activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.obj = result;
			msg.what = 0;
			this.activity.handler.sendMessage(msg);
		}
	}
}
