/*
 * Background task that turns the editor's Album into note content with NotePacket, uploads it to
 * the root group's "MP" folder on the parts in activity.attachments, and waits for the transfer.
 * Success sends what 0 with the uploaded FileEntry, which DetailHandler stores in savedMemo. A
 * failed result sends -1 with its code.
 */
package com.example.zerocloud.ui.memo;

import android.os.Message;

import com.example.zerocloud.prot.message.NotePacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.UploadTask;
import com.example.zerocloud.ui.BackgroundTask;

class MemoUploadTask implements BackgroundTask {
	
	final MemoDetailActivity activity;
	
	MemoUploadTask(MemoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		NotePacket noteGenerator = new NotePacket(activity.memo);
		try {
			String content = noteGenerator.saveNote();
			
			UploadTask task = activity.protocolClient.getRootGroup().startUpload("MP",
					content, activity.protocolClient.getRootGroup(), null, activity.attachments, false, false);
			// The activity observes the upload, but its update method is empty.
			task.addObserver(activity);							
			task.await();	//等待上传完成
			
			if (task.result == ResultCode.SUCCESS) {
				Message message = new Message();
				message.what = 0;
				message.obj = task.fileInfo;
				activity.handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = -1;
				message.obj = task.result;
				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
