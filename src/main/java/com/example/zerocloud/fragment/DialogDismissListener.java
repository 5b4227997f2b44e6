/*
 * Click handler for the base fragment's reloginDialog that closes the dialog first and then calls
 * logoutAndExit.
 */
package com.example.zerocloud.fragment;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	final BaseFragment fragment;

	DialogDismissListener(BaseFragment base) {
		this.fragment = base;
	}

	@Override
	public void onClick(View v) {
		this.fragment.reloginDialog.dismiss();
		this.fragment.logoutAndExit();
	}
}
