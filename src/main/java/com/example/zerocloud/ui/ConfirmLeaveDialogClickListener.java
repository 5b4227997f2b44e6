/*
 * On click, opens the gallery picker only when requestCameraPermission returns true, then
 * dismisses avatarDialog whichever way that check went.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ConfirmLeaveDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ConfirmLeaveDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.requestCameraPermission())
            activity.pickImageFromGallery();
        activity.avatarDialog.dismiss();
    }
}
