package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * Creates the selected folder (a built-in one not yet on the server) under the root off the UI
 * thread and posts what 1 on SUCCESS, otherwise what -1 with the code.
 */
class DetailTaskCallback implements BackgroundTask {
	final PwdDetailActivity activity;
	DetailTaskCallback(PwdDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void execute(){
		ResultCode rc = null;
		try {
			rc = activity.protocolHelper.uploadFileChecked(activity.protocolClient.getConnection(), activity.selectedFolder, "PP");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception leaves rc null, which is posted as what -1.
		if(rc != ResultCode.SUCCESS){
			Message msg = new Message();
			msg.what = -1;
			msg.obj = rc;
			activity.handler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
