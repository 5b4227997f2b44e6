/*
 * Drives the share list's pull-to-refresh and load-more from the static groupFiles list. Refresh
 * asks for files relative to the first entry's upload time and id, and load-more asks for files
 * relative to the last entry's upload time.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.refreshview.XListView;

import java.util.Date;

class ShareListRefreshListener implements XListView.OnRefreshListener {
    final GroupShareActivity2 activity;

    ShareListRefreshListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        if (GroupSettingActivity.groupFiles.size() > 0) {
            GroupFile file = GroupSettingActivity.groupFiles.get(0);
            activity.refreshFiles(file.uploadTime, file.id);
        } else {
            // With an empty list, refresh starts from time zero and id 0.
            activity.refreshFiles(new Date(0), 0);
        }
    }

    public void onLoadMore() {
        try {
            // On an empty list, get(-1) throws; the exception is caught and printed, so load-more
            // then does nothing.
            activity.fetchGroupFiles(GroupSettingActivity.groupFiles.get(GroupSettingActivity.groupFiles.size() - 1).uploadTime.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
