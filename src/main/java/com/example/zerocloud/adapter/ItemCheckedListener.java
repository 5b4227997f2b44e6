/*
 * Writes a check box's new state into the adapter's entry at the position captured when the row
 * was bound; getView creates a fresh listener for each binding.
 */
package com.example.zerocloud.adapter;

import android.widget.CompoundButton;

class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final FileListAdapter3 adapter;
	final int position;

	ItemCheckedListener(FileListAdapter3 fileListAdapter3, int p) {
		this.adapter = fileListAdapter3;
		this.position = p;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.items.get(position).setChecked(isChecked);
	}
}
