/*
 * Closes contentDialog without calling changeNotice, the cancel path next to
 * ConfirmSecondInputClickListener.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissSecondInputDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    DismissSecondInputDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentDialog.dismiss();
    }
}
