/*
 * Handles taps in the sort dialog. Positions 0 and 1 each toggle between two itemComparator sort
 * modes and then refresh the root list, and the dialog closes after every tap.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

class SortOptionClickListener implements AdapterView.OnItemClickListener {

	final Fragment_list listFragment;

	SortOptionClickListener(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// totalCount acts as the toggle for option 0. At 0 it becomes 1 with mode 2, and
			// otherwise it returns to 0 with mode 3.
			if (this.listFragment.totalCount == 0) {
				this.listFragment.totalCount = 1;
				this.listFragment.itemComparator.sortMode = 2;
			} else {
				this.listFragment.totalCount = 0;
				this.listFragment.itemComparator.sortMode = 3;
			}
			this.listFragment.refreshList(Fragment_list.rootFolder, true);
			break;
		case 1:
			// selectedCount toggles option 1 the same way, between mode 0 and mode 1.
			if (this.listFragment.selectedCount == 0) {
				this.listFragment.selectedCount = 1;
				this.listFragment.itemComparator.sortMode = 0;
			} else {
				this.listFragment.selectedCount = 0;
				this.listFragment.itemComparator.sortMode = 1;
			}
			this.listFragment.refreshList(Fragment_list.rootFolder, true);
			break;
		default:
			break;
		}
		// Other positions change nothing but still close the dialog.
		this.listFragment.sortDialog.dismiss();
	}
}
