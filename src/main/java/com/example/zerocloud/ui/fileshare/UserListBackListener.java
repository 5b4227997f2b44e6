/*
 * Finishes the user id list activity when its back button is clicked.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.View;

/**
 * UserListActivity的返回按钮监听器
 *
 */
class UserListBackListener implements View.OnClickListener {
    final SetFileShareUserListActivity activity;

    UserListBackListener(SetFileShareUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
