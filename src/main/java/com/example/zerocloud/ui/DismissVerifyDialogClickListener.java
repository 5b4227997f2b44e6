/*
 * Closes addGroupDialog without sending an answer, the cancel path next to
 * SubmitVerifyAnswerClickListener.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissVerifyDialogClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    DismissVerifyDialogClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addGroupDialog.dismiss();
    }
}
