/*
 * Background task that reloads a given folder and makes it the fragment's root. It calls refresh
 * and then listChildren, and posts what -1 with the result code if either one fails. On success it
 * wraps the folder in a new FileEntry, stores it in the static rootFolder and posts what 5. An
 * exception from refresh or from the wrap-up posts what 13 with no result code.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class LoadPathTask implements BackgroundTask {

	final FileEntry2 folder;
	final Fragment_list listFragment;

	LoadPathTask(Fragment_list fragment, FileEntry2 folder) {
		this.listFragment = fragment;
		this.folder = folder;
	}

	@Override
	public void execute() {
		try {
			ResultCode localResultCode = this.folder.refresh("");
			if (localResultCode != ResultCode.SUCCESS) {
				Message localMessage2 = new Message();
				localMessage2.obj = localResultCode;
				localMessage2.what = -1;
				this.listFragment.scrollHandler.sendMessage(localMessage2);
			} else {
				ResultCode localResultCode2;
				try {
					// Exceptions from listChildren are caught here and become a null code. That
					// null takes the -1 branch, not 13.
					localResultCode2 = this.folder.listChildren("", false);
				} catch (Exception localException2) {
					localException2.printStackTrace();
					localResultCode2 = null;
				}
				if (localResultCode2 != ResultCode.SUCCESS) {
					Message localMessage3 = new Message();
					localMessage3.obj = localResultCode2;
					localMessage3.what = -1;
					this.listFragment.scrollHandler.sendMessage(localMessage3);
				} else {
					// A fresh unchecked wrapper replaces the static rootFolder. Its state points
					// at the loaded folder, and its name and path are copied from that folder.
					Fragment_list.rootFolder = new FileEntry();
					Fragment_list.rootFolder.state = this.folder;
					Fragment_list.rootFolder.setChecked(false);
					Fragment_list.rootFolder.state.parentId = this.folder.parentId;
					Fragment_list.rootFolder.state.name = this.folder.name;
					Fragment_list.rootFolder.name = this.folder.name;
					Fragment_list.rootFolder.path = this.folder.path;
					Message localMessage4 = new Message();
					localMessage4.what = 5;
					this.listFragment.scrollHandler.sendMessage(localMessage4);
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
			Message localMessage1 = new Message();
			localMessage1.what = 13;
			this.listFragment.scrollHandler.sendMessage(localMessage1);
		}
	}
}
