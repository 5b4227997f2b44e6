package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class BatchRequestCallback implements BackgroundTask {
	final PwdManagerActivity activity;
	BatchRequestCallback(PwdManagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void execute(){
		ResultCode rc = null;
		// Only the last deleteEntry result is checked: SUCCESS posts what 2, anything else what
		// -1. An empty selection leaves rc null and posts -1.
		for(int i=0; i<activity.selectedFolders.size(); i++){
			try {
				rc = activity.protocolHelper.deleteFolder(activity.selectedFolders.get(i), "PP");
			} catch (Exception e) {
				rc = null;
				e.printStackTrace();
			}
		}
		if(rc != ResultCode.SUCCESS){
			Message msg = new Message();
			msg.obj = rc;
			msg.what = -1;
			activity.handler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 2;
			activity.handler.sendMessage(msg);
		}
	}
}
