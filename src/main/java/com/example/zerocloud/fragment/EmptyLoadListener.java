/*
 * Tab-selection listener whose callback is empty, so selecting any entry on the strip causes no
 * action.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.utils.ColorTabStrip;

class EmptyLoadListener implements ColorTabStrip.TabSelectListener {

	final Fragment_list listFragment;

	EmptyLoadListener(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void onTabSelected(FileEntry entry) {
	}
}
