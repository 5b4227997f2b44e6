/*
 * Receives MoveFileTask results for MoveFileDialog: -1 reports the error, and 1 lists the folder
 * now stored in currentItem.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class MoveFileHandler extends Handler {

	MoveFileDialog dialog;

	MoveFileHandler(MoveFileDialog dialog) {
		this.dialog = dialog;
	}

	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		ResultCode result = (ResultCode) msg.obj;
		switch (msg.what) {
		case -1:
			dialog.loadingDialog.dismiss();
			dialog.handleErrorCode(result, dialog);
			break;
		case 1:
			try {
				// Exceptions from listing are caught, so the loading dialog below is dismissed on
				// every pass through this branch.
				dialog.showSubfolders(dialog.currentItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.loadingDialog.dismiss();
			break;
		}
	}

}
