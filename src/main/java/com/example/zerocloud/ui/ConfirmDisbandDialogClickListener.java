/*
 * On click, starts a camera capture for the avatar only when requestCameraPermission returns true,
 * then dismisses avatarDialog whichever way that check went.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ConfirmDisbandDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ConfirmDisbandDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.requestCameraPermission())
            activity.takePhotoForAvatar();
        activity.avatarDialog.dismiss();
    }
}
