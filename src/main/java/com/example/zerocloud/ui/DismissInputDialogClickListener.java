/*
 * Closes nameDialog without calling renameGroup, the cancel path next to
 * ConfirmInputClickListener.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissInputDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    DismissInputDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameDialog.dismiss();
    }
}
