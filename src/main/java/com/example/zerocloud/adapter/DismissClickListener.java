/*
 * Closes the adapter's file-information dialog when the view it is attached to is clicked.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	DismissClickListener ( MemoAdapter adapter ) {
		this.adapter = adapter;
	}
	final MemoAdapter adapter;
	@Override
	public void onClick ( View v ) {
		adapter.dialog.dismiss();
	}
}
