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
		// Every folder is tried. The first failure is kept and posts what -1; when all succeed,
		// what 2. An empty selection leaves rc null and posts -1.
		for(int i=0; i<activity.selectedFolders.size(); i++){
			ResultCode last = rc;
			try {
				rc = activity.protocolHelper.deleteFolder(activity.selectedFolders.get(i), "PP");
			} catch (Exception e) {
				rc = null;
				e.printStackTrace();
			}
			if (i > 0 && last != ResultCode.SUCCESS)
				rc = last;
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
