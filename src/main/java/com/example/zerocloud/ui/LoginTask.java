/*
 * Performs login as a queued background task and posts the outcome to LoginActivity's handler. The
 * account may be verified first. The login then uses the activity's username and password plus the
 * text and remember flag given at construction. Success posts message 1; any other result posts -2
 * with the ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class LoginTask implements BackgroundTask {

	LoginActivity activity;
	String text;
	boolean remember;

	LoginTask(LoginActivity activity, String text, boolean remember) {
		this.activity = activity;
		this.text = text;
		this.remember = remember;
	}

	@Override
	public void execute() {
		ResultCode result = ResultCode.SUCCESS;
		// Without a session config no request can be made, so message 0 reports a connection
		// failure.
		if (UILApplication.getInstance().sessionConfig == null) {
			Message msg = new Message();
			msg.what = 0;
			activity.handler.sendMessage(msg);
			return;
		}

		try {
			// Clears any earlier pendingRequest on the user before the new attempt.
			UILApplication.getInstance().sessionConfig.getUser().pendingRequest = null;
			// The account is checked only when the username differs from the last one or the
			// session asks for a check. retryCount 9 marks an AUTH_FAILED check for the handler's
			// special toast.
			if (!activity.username.equals(activity.lastUsername)
					|| UILApplication.getInstance().sessionConfig.needsAccountCheck()) {
				result = UILApplication.getInstance().sessionConfig
						.checkAccount(activity.username);
				if (result == ResultCode.AUTH_FAILED) {
					activity.retryCount = 9;
				}
			}

			if (result == ResultCode.SUCCESS) {
				result = UILApplication.getInstance().sessionConfig.login(
						activity.username, activity.password, "", text,
						remember);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any thrown exception, including one from a null user, is reported as CONNECT_FAILED.
			result = ResultCode.CONNECT_FAILED;
		}

		if (result != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -2;
			msg.obj = result;
			msg.arg1 = 1;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}

}
