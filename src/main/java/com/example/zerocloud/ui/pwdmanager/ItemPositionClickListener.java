/*
 * Keeps one row position and, on click, asks the adapter to show the info dialog for that row.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class ItemPositionClickListener implements View.OnClickListener {
	final int position;
	final PwdFileAdapter adapter;

	ItemPositionClickListener(PwdFileAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.showFileInfo(position);
	}
}
