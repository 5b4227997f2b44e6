/*
 * Opens the adapter's file-information dialog for the row position fixed when the listener was
 * created.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class MemoItemClickListener implements View.OnClickListener {
	MemoItemClickListener ( MemoAdapter adapter, int position ) {
		this.adapter = adapter;
		this.position = position;
	}
	final MemoAdapter adapter;
	final int position;
	@Override
	public void onClick ( View v ) {
		adapter.showFileInfo( position );
	}
}
