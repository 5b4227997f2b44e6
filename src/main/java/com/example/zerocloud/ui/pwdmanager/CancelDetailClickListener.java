/*
 * Handles a click by dismissing the detail activity's save dialog and then finishing that
 * activity.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class CancelDetailClickListener implements View.OnClickListener {
	final PwdDetailActivity activity;

	CancelDetailClickListener(PwdDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveDialog.dismiss();
		activity.finish();
	}
}
