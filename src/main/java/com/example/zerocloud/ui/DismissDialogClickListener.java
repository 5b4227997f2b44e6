/*
 * Click handler that closes the avatarDialog held by the PersonInfoActivity passed in at
 * construction.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	PersonInfoActivity activity;

	DismissDialogClickListener(PersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.avatarDialog.dismiss();
	}

}
