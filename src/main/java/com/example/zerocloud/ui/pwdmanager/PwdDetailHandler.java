/*
 * Applies the detail screen's background results. Message 99 lists items and saves, 0 finishes
 * with the uploaded entry, -1 reports an error code, and 1 rebuilds the entity and sends it.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.data.Folder;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;

class PwdDetailHandler extends Handler {
	final PwdDetailActivity activity;
	PwdDetailHandler(PwdDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 99: {
				activity.items = activity.protocolClient.listItems();
				activity.saveEntry();
				break;
			}
			case 0: {
				activity.loadingDialog.dismiss();

				FileEntry fileEntry = (FileEntry) msg.obj;
				// The uploaded entry is published through the static sharedDetail field. Result
				// code -1 (RESULT_OK) and the folder id go back to the calling screen.
				PwdDetailActivity.sharedDetail = fileEntry;

				Intent it = new Intent();
				it.putExtra("pwdFolderId", activity.selectedFolder.folderId);
				activity.setResult(-1, it);
				activity.finish();
				break;
			}
			case -1: {
				// The code may be null, because the upload task posts what -1 without an object
				// after an exception.
				ResultCode rc = (ResultCode) msg.obj;
				activity.loadingDialog.dismiss();
				activity.handleErrorCode(rc, activity);
				break;
			}
			case 1: {
				// Runs after the folder was created and rebuilds entity from the activity's current
				// text fields.
				activity.entity = new Folder(activity.titleText, activity.selectedFolder.folderId, activity.accountText, activity.passwordText, activity.webText, activity.contentText);
				activity.sendEntryUpdate();
				break;
			}
			default:
				break;
		}
	}
	
}
