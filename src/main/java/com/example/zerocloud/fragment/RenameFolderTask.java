package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.model.RemoteFolder;
import com.example.zerocloud.prot.status.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class RenameFolderTask implements BackgroundTask {

	final RemoteFolder folder;
	final String newName;
	final Fragment_list listFragment;

	RenameFolderTask(Fragment_list fragment, String newFolderName,
			RemoteFolder folder) {
		this.listFragment = fragment;
		this.newName = newFolderName;
		this.folder = folder;
	}

	@Override
	public void run() {
		ResultCode localResultCode = null;
		try {
			localResultCode = this.listFragment.operationState.renameFolder(this.newName,
					this.folder, "");
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (localResultCode != ResultCode.SUCCESS) {
			final Message localMessage = new Message();
			localMessage.obj = localResultCode;
			localMessage.what = -1;
			this.listFragment.keyListener.sendMessage(localMessage);
		} else {
			this.folder.name = this.newName;
			final Message localMessage = new Message();
			localMessage.what = 3;
			this.listFragment.keyListener.sendMessage(localMessage);
		}
	}
}
