/*
 * Pull-to-refresh hook for the group list. A refresh reloads the groups after a 2000 ms delay on
 * the fragment's handler, and load-more does nothing.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.refreshview.XListView;

class GroupRefreshListener implements XListView.OnRefreshListener {
    final Fragment_group fragment;

    GroupRefreshListener(Fragment_group fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.handler.postDelayed(new GroupRefreshRunnable(this), 2000);
    }

    @Override
    public void onLoadMore() {

    }
}
