/*
 * Handles the file-info dialog's OK button by dismissing the adapter's shared detail dialog.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class DismissInfoClickListener implements View.OnClickListener {
	final PwdFileAdapter adapter;

	DismissInfoClickListener(PwdFileAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.detailDialog.dismiss();
	}
}
