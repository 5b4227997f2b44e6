/*
 * Saves noticeEdit's text into the activity's pendingText, which the handler applies on success,
 * then calls changeContent with it and closes noticeDialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ConfirmNameClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ConfirmNameClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingText = activity.noticeEdit.getText().toString();

        activity.changeContent(activity.pendingText);
        activity.noticeDialog.dismiss();
    }
}
