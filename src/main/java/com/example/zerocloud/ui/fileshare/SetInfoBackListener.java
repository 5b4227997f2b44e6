/*
 * Finishes the share settings activity when its back button is clicked.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.View;

/**
 * 文件分享的返回键按钮
 *
 */
class SetInfoBackListener implements View.OnClickListener {
    final SetFileShareInfoActivity activity;

    SetInfoBackListener(SetFileShareInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
