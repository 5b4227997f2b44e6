/*
 * Background task that moves one file into a target folder through operationState.moveFile. A
 * SUCCESS result posts what 4 to scrollHandler, which closes the operation menu. Any other result,
 * including null after an exception, posts what -1 with that code as obj.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class MoveFileTask implements BackgroundTask {

	final FileEntry file;
	final FileEntry2 folder;
	final Fragment_list listFragment;

	MoveFileTask(Fragment_list fragment, FileEntry newFile,
			FileEntry2 newFolder) {
		this.listFragment = fragment;
		this.file = newFile;
		this.folder = newFolder;
	}

	@Override
	public void execute() {
		// Stays null when moveFile throws, so the error branch runs with a null code.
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
			this.listFragment.scrollHandler.sendMessage(localMessage);
		} else {
			final Message localMessage = new Message();
			localMessage.what = 4;
			this.listFragment.scrollHandler.sendMessage(localMessage);
		}
	}
}
