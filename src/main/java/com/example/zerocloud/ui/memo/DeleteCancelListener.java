/*
 * Cancel button of the memo list's delete dialog: it closes the shared deleteDialog and leaves
 * selectedMemo and the list untouched.
 */
package com.example.zerocloud.ui.memo;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
	
	final MemoListActivity activity;
	
	DeleteCancelListener(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
	}
	
}
