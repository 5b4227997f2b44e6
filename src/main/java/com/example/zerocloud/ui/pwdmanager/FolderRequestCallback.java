/*
 * Renames the shared selected folder to the activity's lastName off the UI thread. It posts what 4
 * on SUCCESS, and otherwise what -1 with the code, which is null after an exception.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class FolderRequestCallback implements BackgroundTask {
	final PwdManagerActivity activity;
	FolderRequestCallback(PwdManagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void execute(){
		ResultCode rc = null;
		try {
			rc = activity.protocolHelper.renameItem(activity.lastName, PwdManagerActivity.selectedFolder, "PP");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(rc != ResultCode.SUCCESS){
			Message msg = new Message();
			msg.obj = rc;
			msg.what = -1;
			activity.handler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 4;
			activity.handler.sendMessage(msg);
		}
	}
}
