package com.example.zerocloud.xexpandablelistview;

import android.view.View;

/**
 * Clicking the footer of an XExpandableListView starts loading more.
 */
class FooterClickListener implements View.OnClickListener {
	final XExpandableListView listView;

	FooterClickListener(XExpandableListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
