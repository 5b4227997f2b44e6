/*
 * Runs on the main thread and turns MemoDetailActivity's background results into UI steps, chosen
 * by message.what: 0 for a finished upload, 99 to save with the default parts, and -1 for an error
 * code.
 */
package com.example.zerocloud.ui.memo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;

class DetailHandler extends Handler {
	
	final MemoDetailActivity activity;
	
	DetailHandler(MemoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 0: {
				activity.loadingDialog.dismiss();
				MemoDetailActivity.savedMemo = (FileEntry) message.obj; //将生产的备忘录记录到MemoDetailActivity.savedMemo中
				
				Intent intent = new Intent();
				// MemoListActivity acts only on RESULT_OK, and then reads savedMemo to put the new
				// entry at the top of its list.
				activity.setResult(MemoDetailActivity.RESULT_OK, intent);
				activity.finish();
				
				break;
			}
			case 99: {
				// Uses the client's default parts as attachments before saving, as sendMode 2
				// does.
				activity.attachments = activity.protocolClient.getDefaultParts();
				activity.saveMemo();
				
				break;
			}
			case -1: {
				ResultCode resultCode = (ResultCode) message.obj;
				activity.loadingDialog.dismiss();
				activity.handleErrorCode(resultCode, activity);
				
				break;
			}
		}
	}
}
