/*
 * Handles results posted to the edit-group screen: -1 closes the loading dialog and shows the
 * error, while 1 (submit done) and 3 (delete done) both reload the group management list and close
 * the screen.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class EditGroupHandler extends Handler {
	final FuncEditGroupActivity activity;

	EditGroupHandler(FuncEditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ResultCode result = (ResultCode) msg.obj;
		switch (msg.what) {

		case -1: {
			activity.loadingDialog.dismiss();
			activity.handleErrorCode(result, activity);
		}
			break;
		case 1: {
			activity.loadingDialog.dismiss();
			// A failure while reloading the list is printed and swallowed, so finish() still runs.
			try {
				FuncGroupManageActivity.instance.loadGroupList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.finish();
		}
			break;

		case 3: {
			try {
				FuncGroupManageActivity.instance.loadGroupList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.finish();
		}
			break;
		default:
			break;
		}

	}
}
