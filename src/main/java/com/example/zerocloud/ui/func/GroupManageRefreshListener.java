/*
 * Connects pull-to-refresh on the group list to a fresh loadGroupList call; load-more is left as a
 * no-op.
 */
package com.example.zerocloud.ui.func;

import com.example.zerocloud.xexpandablelistview.XExpandableListView;

// 下拉刷新
class GroupManageRefreshListener implements
		XExpandableListView.ExpandableListViewListener {
	final FuncGroupManageActivity activity;

	GroupManageRefreshListener(
			FuncGroupManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadGroupList();
	}

	// TODO 加载更多
	@Override
	public void onLoadMore() {

	}

}
