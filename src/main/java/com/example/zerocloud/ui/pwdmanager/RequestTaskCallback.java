/*
 * Serializes the detail activity's entity into a profile string and uploads it under "PP" into the
 * selected folder, together with the activity's item list. It then blocks until the upload ends
 * and posts the outcome to the activity handler.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.message.ProfilePacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.UploadTask;
import com.example.zerocloud.ui.BackgroundTask;

class RequestTaskCallback implements BackgroundTask {
	final PwdDetailActivity activity;
	RequestTaskCallback(PwdDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void execute(){
		ProfilePacket packet = new ProfilePacket(activity.entity);
		try {
			String profileString = packet.saveProfile();
			UploadTask upload = activity.protocolClient.getConnection().startUpload("PP", profileString, activity.selectedFolder, null, activity.items, false, false);
			// The activity is attached as observer before await, so it receives the upload's
			// notifications while this background thread waits.
			upload.addObserver(activity);
			upload.await();
			// what 0 carries upload.fileInfo, what -1 the result code. An exception posts what -1
			// with no code.
			if(upload.result == ResultCode.SUCCESS){
				Message msg = new Message();
				msg.what = 0;
				msg.obj = upload.fileInfo;
				activity.handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = -1;
				msg.obj = upload.result;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			activity.handler.sendMessage(msg);
		}

	}
}
