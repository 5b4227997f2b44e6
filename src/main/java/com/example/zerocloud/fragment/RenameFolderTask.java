/*
 * Background task that renames a folder through operationState.renameItem, passing an empty string
 * as the last argument. Only on SUCCESS is the local folder's name changed and what 3 posted,
 * which closes the menu and any open search. Otherwise what -1 carries the result code, which is
 * null if the call threw.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class RenameFolderTask implements BackgroundTask {

	final FileEntry2 folder;
	final String newName;
	final Fragment_list listFragment;

	RenameFolderTask(Fragment_list fragment, String newFolderName,
			FileEntry2 folder) {
		this.listFragment = fragment;
		this.newName = newFolderName;
		this.folder = folder;
	}

	@Override
	public void execute() {
		ResultCode localResultCode = null;
		try {
			localResultCode = this.listFragment.operationState.renameItem(this.newName,
					this.folder, "");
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
			this.folder.name = this.newName;
			final Message localMessage = new Message();
			localMessage.what = 3;
			this.listFragment.scrollHandler.sendMessage(localMessage);
		}
	}
}
