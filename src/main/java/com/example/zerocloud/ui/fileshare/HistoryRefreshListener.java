/*
 * Handles pull-to-refresh on the history list. It asks the activity to append generated entries
 * and then ends the refresh state.
 */
package com.example.zerocloud.ui.fileshare;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 文件列表的刷新监听器
 */
class HistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HistoryFileShareListActivity activity;

    HistoryRefreshListener(HistoryFileShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.addMockHistoryEntries();
        // addMockHistoryEntries finishes synchronously, so the spinner can be stopped right away.
        // Without this call it would keep spinning.
        activity.refreshLayout.setRefreshing(false);
    }
}
