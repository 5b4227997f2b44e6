/*
 * Item click listener for the group manage list; its body is empty, so taps on rows trigger
 * nothing here.
 */
package com.example.zerocloud.ui.func;

import android.view.View;
import android.widget.AdapterView;

// ListView监听器
class GroupManageItemClickListener implements
		AdapterView.OnItemClickListener {
	final FuncGroupManageActivity activity;

	GroupManageItemClickListener(
			FuncGroupManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
