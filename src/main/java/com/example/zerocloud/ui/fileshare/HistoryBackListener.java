/*
 * Closes the file history list when its back button is clicked, by finishing the activity that the
 * listener was built with.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.View;

/**
 * 文件列表的返回监听器
 */
class HistoryBackListener implements View.OnClickListener {
    final HistoryFileShareListActivity activity;

    HistoryBackListener(HistoryFileShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
