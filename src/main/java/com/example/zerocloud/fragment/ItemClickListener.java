/*
 * Toggles the checked state of the tapped list row and redraws the list through the search
 * adapter.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表条目单击：切换选中状态
 *
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final Fragment_list fragment;

	ItemClickListener(Fragment_list fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's header row.
		if (position < 1)
			return;
		// Rows are offset by one from displayItems: a tap at position 3 toggles displayItems
		// element 2.
		if (fragment.displayItems.get(position - 1).checked) {//已选中则取消选中
			fragment.displayItems.get(position - 1).setChecked(false);
		} else {//未选中则选中
			fragment.displayItems.get(position - 1).setChecked(true);
		}
		fragment.searchAdapter.notifyDataSetChanged();

	}

}
