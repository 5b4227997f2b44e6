/*
 * Background task that deletes one listed entry on the server and reports to the handler's what 0
 * branch. The entry is converted with TransferConverter.toFolderEntry before deleteFile is called.
 * A failure sends arg1 -1 with the result code, and a success sends arg1 1 with the file size,
 * which the handler subtracts from usedSpace.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.TransferConverter;

class RemoveFileTask implements BackgroundTask {

	final Fragment_list listFragment;
	final FileEntry node;

	RemoveFileTask(Fragment_list fragment, FileEntry file) {
		this.listFragment = fragment;
		this.node = file;
	}

	@Override
	public void execute() {
		ResultCode localResultCode = null;

		com.example.zerocloud.prot.model.FileEntry localFileEntry = TransferConverter.toFolderEntry(this.node);
		try {
			localResultCode = this.listFragment.operationState.deleteFile(localFileEntry, "");
		} catch (Exception localException) {
			localException.printStackTrace();
			// Logs the entry's name. The code stays null, so a failure message follows.
			Logger.logInfo("", "" + localFileEntry.name);
		}
		if (localResultCode != ResultCode.SUCCESS) {
			Message localMessage = new Message();
			localMessage.obj = localResultCode;
			localMessage.arg1 = -1;
			localMessage.what = 0;
			this.listFragment.scrollHandler.sendMessage(localMessage);
		} else {
			// When operationState.cancelled is set, the local lists keep the entry, but the
			// success message is still posted and the delete count still moves forward.
			if (!this.listFragment.operationState.cancelled) {
				// Removal uses the converted object, so it relies on that object being equal to
				// the stored one.
				Fragment_list.rootFolder.state.files.remove(localFileEntry);
				this.listFragment.displayItems.remove(this.node);
			}
			Message localMessage = new Message();
			localMessage.what = 0;
			localMessage.arg1 = 1;
			localMessage.obj = localFileEntry.size;
			this.listFragment.scrollHandler.sendMessage(localMessage);
		}
	}
}
