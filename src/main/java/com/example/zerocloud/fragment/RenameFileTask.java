/*
 * Background task that renames a file through operationState.renameItem, passing an empty string
 * as the last argument. Only on SUCCESS is the local file's name changed and what 3 posted, which
 * closes the menu and any open search. Otherwise what -1 carries the result code, which is null if
 * the call threw.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class RenameFileTask implements BackgroundTask {

	final FileEntry file;
	final String newName;
	final Fragment_list listFragment;

	RenameFileTask(Fragment_list fragment, String newFileName,
			FileEntry file) {
		this.listFragment = fragment;
		this.newName = newFileName;
		this.file = file;
	}

	@Override
	public void execute() {
		ResultCode localResultCode = null;
		try {
			localResultCode = this.listFragment.operationState.renameItem(this.newName,
					this.file, "");
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (localResultCode != ResultCode.SUCCESS) {
			final Message localMessage = new Message();
			localMessage.obj = localResultCode;
			localMessage.what = -1;
			this.listFragment.scrollHandler.sendMessage(localMessage);
		} else {
			// Updating only after the server call leaves the shown name unchanged when the rename
			// fails.
			this.file.name = this.newName;
			final Message localMessage = new Message();
			localMessage.what = 3;
			this.listFragment.scrollHandler.sendMessage(localMessage);
		}
	}
}
