/*
 * Click handler that closes the fragment's newPkgDialog without reading anything typed into it.
 */
package com.example.zerocloud.fragment;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {

	final Fragment_list listFragment;

	CancelDialogListener(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.listFragment.newPkgDialog.dismiss();
	}
}
