/*
 * Closes clearMsgDialog without clearing anything, the cancel path next to
 * ConfirmFinishClickListener.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissFinishDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    DismissFinishDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearMsgDialog.dismiss();
    }
}
