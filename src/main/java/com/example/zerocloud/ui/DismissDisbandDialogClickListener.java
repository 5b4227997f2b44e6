/*
 * Closes avatarDialog without acting, the same dialog the camera and gallery listeners close after
 * their action.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissDisbandDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    DismissDisbandDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.avatarDialog.dismiss();
    }
}
