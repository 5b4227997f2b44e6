package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class FolderActionCallback implements BackgroundTask {
	final PwdManagerActivity activity;
	FolderActionCallback(PwdManagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void execute(){
		// Creates selectedFolder (a built-in folder not yet on the server) under the root. SUCCESS
		// posts what 1, so the handler calls openSubClass. Otherwise what -1 is posted, with a null
		// code after an exception.
		ResultCode rc = null;
		try {
			rc = activity.protocolHelper.uploadFileChecked(activity.protocolClient.getConnection(), PwdManagerActivity.selectedFolder, "PP");
		} catch (Exception e) {
			e.printStackTrace();
		}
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
