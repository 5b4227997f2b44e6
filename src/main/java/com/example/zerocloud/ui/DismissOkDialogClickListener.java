/*
 * Closes clearFileDialog without deleting any files, the cancel path next to
 * ConfirmOkClickListener.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissOkDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    DismissOkDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearFileDialog.dismiss();
    }
}
