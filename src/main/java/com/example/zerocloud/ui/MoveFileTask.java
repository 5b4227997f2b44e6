/*
 * Opens a remote folder and lists its entries in the background, then posts to the dialog's
 * handler. If either step fails, by result or by exception, the task sends -1 with the ResultCode
 * or null. On success it replaces dialog.currentItem with a new FileEntry built from the folder
 * and sends 1, so the handler shows its subfolders.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;

class MoveFileTask implements BackgroundTask {

	MoveFileDialog dialog;
	FileEntry2 file;

	MoveFileTask(MoveFileDialog dialog, FileEntry2 file) {
		this.dialog = dialog;
		this.file = file;
	}

	@Override
	public void execute() {
		ResultCode result = null;
		try {
			result = file.open("");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null result left by an exception also fails this check.
		if (result != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = -1;
			dialog.handler.sendMessage(msg);
		} else {
			try {
				result = file.listFiles("", false);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			if (result != ResultCode.SUCCESS) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = -1;
				dialog.handler.sendMessage(msg);
			} else {
				// currentItem is assigned before the message is sent, so the handler reads the new
				// entry; message 1 carries no obj.
				dialog.currentItem = new FileEntry();
				dialog.currentItem.state = file;
				dialog.currentItem.setSelected(false);
				dialog.currentItem.state.key = file.key;
				dialog.currentItem.state.name = file.name;
				dialog.currentItem.name = file.name;
				dialog.currentItem.modifiedDate = file.time;
				Message msg = new Message();
				msg.what = 1;
				dialog.handler.sendMessage(msg);
			}
		}
	}

}
