package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.model.RemoteFile;
import com.example.zerocloud.prot.model.RemoteFolder;
import com.example.zerocloud.prot.status.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class MoveFileTask implements BackgroundTask {

	final RemoteFile file;
	final RemoteFolder folder;
	final Fragment_list listFragment;

	MoveFileTask(Fragment_list fragment, RemoteFile newFile,
			RemoteFolder newFolder) {
		this.listFragment = fragment;
		this.file = newFile;
		this.folder = newFolder;
	}

	@Override
	public void run() {
		ResultCode localResultCode = null;
		try {
			localResultCode = this.listFragment.operationState.moveFile(this.file,
					this.folder);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (localResultCode != ResultCode.SUCCESS) {
			final Message localMessage = new Message();
			localMessage.obj = localResultCode;
			localMessage.what = -1;
			this.listFragment.keyListener.sendMessage(localMessage);
		} else {
			final Message localMessage = new Message();
			localMessage.what = 4;
			this.listFragment.keyListener.sendMessage(localMessage);
		}
	}
}
