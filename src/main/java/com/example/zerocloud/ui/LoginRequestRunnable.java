/*
 * Sends the file held in activity.apkFile through the session user on a worker thread and reports
 * back to the login handler. SUCCESS posts what 8, which records the file name and deletes the
 * file; any other result posts -2 with arg1 8 and the ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.FilePacket;
import com.example.zerocloud.prot.result.ResultCode;

class LoginRequestRunnable implements Runnable {

	LoginActivity activity;

	LoginRequestRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FilePacket packet = new FilePacket(activity.apkFile);
		try {
			ResultCode result = UILApplication.getInstance().sessionConfig
					.getUser().send(packet);

			if (result != ResultCode.SUCCESS) {
				Message msg = new Message();
				msg.what = -2;
				msg.arg1 = 8;
				msg.obj = result;
				activity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = result;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e1) {
			// An exception posts no message, so the handler gets no report for this upload.
			e1.printStackTrace();
		}
	}

}
