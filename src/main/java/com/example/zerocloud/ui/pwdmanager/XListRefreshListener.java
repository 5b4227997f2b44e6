/*
 * Pull-to-refresh reloads the folder through loadFolderEntries. If that throws, the refresh
 * indicator is stopped here. Loading more does nothing.
 */
package com.example.zerocloud.ui.pwdmanager;

import com.example.zerocloud.refreshview.XListView;

class XListRefreshListener implements XListView.OnRefreshListener {
    final PwdSubClassActivity activity;
    XListRefreshListener(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public void onRefresh() {
        try {
            activity.loadFolderEntries();
        } catch (Exception e) {
            e.printStackTrace();
            activity.stopListRefresh();
        }
    }

    @Override
    public void onLoadMore() {
    }
}
