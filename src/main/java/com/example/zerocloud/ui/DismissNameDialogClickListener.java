/*
 * Closes noticeDialog without calling changeContent, the cancel path next to
 * ConfirmNameClickListener.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissNameDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    DismissNameDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noticeDialog.dismiss();
    }
}
