/*
 * Runs as a background task that deletes one folder on the server through the fragment's operation
 * state. On success it removes the folder from the local lists, and it reports the outcome to the
 * fragment's handler as a message with what 0.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.utils.TransferConverter;

/**
 * 删除文件夹
 *
 */
class DeleteItemTask implements BackgroundTask {
	final Fragment_list fragment;
	final FileEntry item;

	DeleteItemTask(Fragment_list fragment, FileEntry item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void execute() {
		ResultCode result = null;
		FileEntry2 temp = TransferConverter.fromTransferTask(item);
		try {
			result = fragment.operationState.deleteFolder(temp, "WP");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// A null result, left by a thrown exception, falls to the failure branch, so obj then
		// carries null with arg1 -1.
		if (result == ResultCode.SUCCESS) {

			// When cancelled is set, the entry stays in both local lists, yet the success message
			// is still sent.
			if (!fragment.operationState.cancelled) {
				fragment.rootFolder.state.folders.remove(temp);
				fragment.displayItems.remove(item);
			}
			Message msg2 = new Message();
			msg2.what = 0;
			msg2.obj = 0L;
			msg2.arg1 = 1;
			fragment.scrollHandler.sendMessage(msg2);
		} else {
			Message msg2 = new Message();
			msg2.obj = result;
			msg2.arg1 = -1;
			msg2.what = 0;
			fragment.scrollHandler.sendMessage(msg2);
		}
	}

}
