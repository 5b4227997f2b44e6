/*
 * Click handler that closes the contactDialog held by the BaseActivity passed in at construction.
 */
package com.example.zerocloud.ui;

import android.view.View;

class BaseDismissClickListener implements View.OnClickListener {

	BaseActivity activity;

	BaseDismissClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.contactDialog.dismiss();
	}

}
