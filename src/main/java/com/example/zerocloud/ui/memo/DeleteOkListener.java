/*
 * Confirm button of the delete dialog: it closes the dialog, shows the loading dialog with a
 * deleting message, and queues the delete of selectedMemo on the connection thread.
 */
package com.example.zerocloud.ui.memo;

import android.view.View;

class DeleteOkListener implements View.OnClickListener {
	
	final MemoListActivity activity;
	
	DeleteOkListener(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
		activity.loadingDialog.setMessage("正在删除...");
		activity.loadingDialog.show();
		activity.deleteSelectedMemo();
	}
	
}
