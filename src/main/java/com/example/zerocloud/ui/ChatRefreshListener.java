/*
 * Answers pull-to-refresh on the chat list by scheduling a code 1 message two seconds later.
 * Load-more is ignored.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.refreshview.XListView;

class ChatRefreshListener implements XListView.OnRefreshListener {
    final ChatActivity activity;

    ChatRefreshListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.handler.postDelayed(new ChatRefreshDelayTask(this), 2000L);
    }

    @Override
    public void onLoadMore() {
    }
}
