/*
 * On pull-to-refresh, reloads the contact backup list through the activity. An exception is only
 * printed, and load-more does nothing.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.refreshview.XListView;

class ContactRefreshListener implements XListView.OnRefreshListener {
    private final ContactActivity activity;

    ContactRefreshListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        try {
            activity.loadBackupList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
    }
}
