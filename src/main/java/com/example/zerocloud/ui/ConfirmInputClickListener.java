/*
 * Saves nameEdit's text into pendingText before calling renameGroup, because on what 5 the handler
 * writes pendingText into nameText and the group name.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ConfirmInputClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ConfirmInputClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingText = activity.nameEdit.getText().toString();
        activity.renameGroup(activity.pendingText);
        activity.nameDialog.dismiss();
    }
}
