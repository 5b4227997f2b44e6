/*
 * Background task that downloads the selected memo's file into memoDir under its fileName,
 * blocking on await until the transfer ends. A completed task sends what 2 with the local File,
 * which ListHandler reads into an Album and opens in the editor. Any other end state sends -1 with
 * the task's result code.
 */
package com.example.zerocloud.ui.memo;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.upload.SingleDownloadTask;
import com.example.zerocloud.ui.BackgroundTask;

import java.io.File;

class MemoDownloadTask implements BackgroundTask {
	
	final MemoListActivity activity;
	
	MemoDownloadTask(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		File file = new File(activity.memoDir, activity.selectedMemo.fileName);
		String filePath = file.getPath();
		
		SingleDownloadTask task = UILApplication.getInstance().sessionConfig.getRootGroup()
				.startSingleUpload("MP", activity.selectedMemo, filePath, null); //获得下载任务
		// The activity is registered for progress, but its update method is empty.
		task.addObserver(activity);
		task.await();	//等待下载完成
		
		if (task.state == TaskState.Completed) {
			Message message = new Message();
			message.what = 2;
			message.obj = file;
			activity.handler.sendMessage(message);
		} else {
			Message message = new Message();
			message.what = -1;
			message.obj = task.result;
			activity.handler.sendMessage(message);
		}
	}
	
}
