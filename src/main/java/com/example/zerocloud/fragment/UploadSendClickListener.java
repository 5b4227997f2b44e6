/*
 * Clears pendingPath, dismisses inAppUploadDialog and then starts the intent returned by the
 * owner's buildAppSettingsIntent.
 */
package com.example.zerocloud.fragment;

import android.view.View;

/**
 * 文件发送点击事件监听器
 */
class UploadSendClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadSendClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onClick(View v) {
        // pendingPath is cleared before buildAppSettingsIntent is called.
        owner.pendingPath = "";
        owner.inAppUploadDialog.dismiss();
        owner.startActivity(owner.buildAppSettingsIntent());
    }
}
