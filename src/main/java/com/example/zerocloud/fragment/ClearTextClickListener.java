/*
 * Click handler that empties the fragment's newPkgEdit field and leaves any dialog open.
 */
package com.example.zerocloud.fragment;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

	final Fragment_list listFragment;

	ClearTextClickListener(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.listFragment.newPkgEdit.setText("");
	}
}
