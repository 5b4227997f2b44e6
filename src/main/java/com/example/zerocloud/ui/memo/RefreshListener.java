/*
 * Pull-to-refresh hook for the memo list: a pull queues a new sync, and if queuing throws, the
 * refresh indicator stops at once. Loading more does nothing.
 */
package com.example.zerocloud.ui.memo;

import com.example.zerocloud.refreshview.XListView;

class RefreshListener implements XListView.OnRefreshListener {
	
	final MemoListActivity activity;
	
	RefreshListener(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		try{
			activity.syncMemos();
		}catch(Exception e){
			e.printStackTrace();
			activity.onRefreshComplete();
		}
	}

	@Override
	public void onLoadMore() {
		
	}
	
}
