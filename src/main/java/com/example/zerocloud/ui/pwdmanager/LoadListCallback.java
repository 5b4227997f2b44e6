/*
 * Loads the shared root folder's listing under "PP" off the UI thread. It posts what 0 on SUCCESS
 * and what -1 otherwise; both messages carry the code, which is null after an exception.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class LoadListCallback implements BackgroundTask {
	final PwdManagerActivity activity;
	LoadListCallback(PwdManagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void execute(){
		ResultCode rc = null;
		try {
			rc = PwdManagerActivity.rootFolder.load("PP");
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
			msg.obj = rc;
			msg.what = 0;
			activity.handler.sendMessage(msg);
		}
	}
}
