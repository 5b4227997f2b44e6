/*
 * Handles ModifyPwdTask results on the UI thread: -1 shows the error, and 0 means the password
 * changed and a fresh login is required.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class ModifyPwdHandler extends Handler {

	ModifyPwdActivity activity;

	ModifyPwdHandler(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Cast before the switch; obj may be null, which the -1 branch passes on to
		// handleErrorCode.
		ResultCode result = (ResultCode) msg.obj;
		switch (msg.what) {
		case -1:
			activity.loadingDialog.dismiss();
			activity.handleErrorCode(result, activity);
			break;
		case 0:
			// Wipes the stored password and keys and disables auto-login so the old credentials
			// are not reused. It then closes every activity through finishAll and opens
			// LoginActivity.
			activity.userSettings.setPwd("");
			activity.userSettings.setLinkKey("");
			activity.userSettings.setEnKey("");
			activity.userSettings.setAutoLogin(false);
			activity.userSettings.setSessionIdTime(0L);
			UILApplication.getInstance().finishAll();
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.applySlideAnimation();
			activity.startActivity(intent);
			activity.loadingDialog.dismiss();
			break;
		}
	}

}
