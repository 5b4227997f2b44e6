/*
 * Cancel button of the editor's save dialog: it closes the dialog and leaves the editor without
 * uploading, so the list gets no RESULT_OK.
 */
package com.example.zerocloud.ui.memo;

import android.view.View;

class SaveCancelListener implements View.OnClickListener {
	
	final MemoDetailActivity activity;
	
	SaveCancelListener(MemoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.saveDialog.dismiss();
		activity.finish();
	}
	
}
