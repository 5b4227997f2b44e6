/*
 * Background task that asks operationState.uploadFile to create newFolderTarget under the current
 * root folder's state, with an empty string as the last argument. It then reports to
 * scrollHandler: what 1 on SUCCESS, which closes the operation menu, and otherwise what -1 with
 * the result code as obj.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class CreateFolderTask implements BackgroundTask {

	final Fragment_list listFragment;

	CreateFolderTask(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void execute() {
		// Stays null if uploadFile throws, so the failure branch runs with a null obj.
		ResultCode localResultCode = null;
		try {
			localResultCode = this.listFragment.operationState.uploadFile(
					Fragment_list.rootFolder.state,
					this.listFragment.newFolderTarget, "");
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (localResultCode == ResultCode.SUCCESS) {
			final Message localMessage1 = new Message();
			localMessage1.what = 1;
			this.listFragment.scrollHandler.sendMessage(localMessage1);
		} else {
			final Message localMessage2 = new Message();
			localMessage2.what = -1;
			localMessage2.obj = localResultCode;
			this.listFragment.scrollHandler.sendMessage(localMessage2);
		}
	}
}
