/*
 * Background task that moves a source folder into a target folder through
 * operationState.moveFolder. SUCCESS posts what 4 to scrollHandler, which closes the operation
 * menu. Every other outcome, including null after an exception, posts what -1 carrying that result
 * code for the handler to report.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class MoveFolderTask implements BackgroundTask {

	final FileEntry2 sourceFolder;
	final FileEntry2 targetFolder;
	final Fragment_list listFragment;

	MoveFolderTask(Fragment_list fragment, FileEntry2 sourceFolder,
			FileEntry2 targetFolder) {
		this.listFragment = fragment;
		this.sourceFolder = sourceFolder;
		this.targetFolder = targetFolder;
	}

	@Override
	public void execute() {
		// Stays null when moveFolder throws, so the error branch runs with a null code.
		ResultCode localResultCode = null;
		try {
			localResultCode = this.listFragment.operationState.moveFolder(
					this.sourceFolder, this.targetFolder);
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
