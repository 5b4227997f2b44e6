/*
 * Background task that lists the children of the fragment's lastFolder and installs that folder as
 * the top level. On failure or exception it posts what -1 with the result code, which may be null.
 * On success it builds a new FileEntry in selectedFolder, shares that same object as rootFolder
 * and posts what 7.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class LoadRootTask implements BackgroundTask {

	final Fragment_list listFragment;

	LoadRootTask(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void execute() {
		ResultCode localResultCode = null;
		try {
			localResultCode = this.listFragment.lastFolder.listChildren("", false);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (localResultCode != ResultCode.SUCCESS) {
			Message localMessage = new Message();
			localMessage.obj = localResultCode;
			localMessage.what = -1;
			this.listFragment.scrollHandler.sendMessage(localMessage);
		} else {
			Fragment_list.selectedFolder = new FileEntry();
			Fragment_list.selectedFolder.state = this.listFragment.lastFolder;
			Fragment_list.selectedFolder.setChecked(false);
			// The state gets parentId 0 and the app_root string as its name, while the wrapper
			// keeps lastFolder's own name and path.
			Fragment_list.selectedFolder.state.parentId = 0L;
			Fragment_list.selectedFolder.state.name = this.listFragment.getString(R.string.app_root);
			Fragment_list.selectedFolder.name = this.listFragment.lastFolder.name;
			Fragment_list.selectedFolder.path = this.listFragment.lastFolder.path;
			// Both statics now refer to one object, so a change made through either one is seen
			// through both.
			Fragment_list.rootFolder = Fragment_list.selectedFolder;
			Message localMessage = new Message();
			localMessage.what = 7;
			this.listFragment.scrollHandler.sendMessage(localMessage);
		}
	}
}
