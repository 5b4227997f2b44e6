/*
 * Refreshes the current session in the background. It posts 6 on SUCCESS, which makes the login
 * handler open the main screen; any other result posts -2 with arg1 6 and the ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class RefreshSessionTask implements BackgroundTask {

	LoginActivity activity;

	RefreshSessionTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		ResultCode result = null;
		try {
			// An exception, including one from a null sessionConfig, leaves result null, which the
			// handler reports as a network error.
			result = UILApplication.getInstance().sessionConfig.refreshSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -2;
			msg.obj = result;
			msg.arg1 = 6;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}

}
