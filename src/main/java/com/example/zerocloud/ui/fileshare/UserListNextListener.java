/*
 * Opens the QR code share page from the user id list. The entered ids are not passed along in the
 * intent.
 */
package com.example.zerocloud.ui.fileshare;

import android.content.Intent;
import android.view.View;

/**
 * 指定userID分享的下一步按钮
 *
 */
class UserListNextListener implements View.OnClickListener {
    final SetFileShareUserListActivity activity;

    UserListNextListener(SetFileShareUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ShareFileQRCodeActivity.class);
        activity.startActivity(intent);
        // applySlideAnimation is called immediately after startActivity, on the user list
        // activity.
        activity.applySlideAnimation();
    }
}
