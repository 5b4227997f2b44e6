package com.example.zerocloud.xexpandablelistview;

import android.view.ViewTreeObserver;

/**
 * Takes the height of the laid-out header content as the list's pull-to-refresh threshold, once.
 */
class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XExpandableListView listView;

	HeaderLayoutListener(XExpandableListView listView) {
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		listView.pullRefreshHeight = listView.headerContent.getHeight();
		listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
